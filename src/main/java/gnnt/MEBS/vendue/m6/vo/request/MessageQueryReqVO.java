/*
 * Carries a message query, tagged "message_query", with the user code and session ID; getRepVO
 * returns a new MessageQueryRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.MessageQueryRepVO;

//消息查询请求包VO
public class MessageQueryReqVO extends ReqVO {
    /**
     * 用户代码
     */
    private String U;
    /**
     * SessionID
     */
    private String SI;
    
    @Override
    protected void setProtocolName() {
        protocolName = "message_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new MessageQueryRepVO();
    }
    
    /**
     * These setters use Id in their names, where most sibling requests use ID.
     */
    public void setUserId(String userId) {
        this.U = userId;
    }
    
    public void setSessionId(String sessionId) {
        this.SI = sessionId;
    }
    
}
