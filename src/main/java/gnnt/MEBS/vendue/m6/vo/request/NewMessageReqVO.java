/*
 * Carries a message request, tagged "vendue_message", with the user ID, session ID and a last time
 * value, and getRepVO returns a new NewMessageRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.NewMessageRepVO;

//消息请求包VO
public class NewMessageReqVO extends ReqVO {
    private String U;// 用户ID
    private String SI;// SessionID
    private String T;
    
    @Override
    protected void setProtocolName() {
        protocolName = "vendue_message";
    }
    
    @Override
    public RepVO getRepVO() {
        return new NewMessageRepVO();
    }
    
    /**
     * 设置用户ID
     *
     * @param userId
     */
    public void setUserID(String userId) {
        this.U = userId;
    }
    
	/**
     * 设置SessionID
     *
     * @param sessionID
     */
    public void setSessionID(String sessionID) {
    	this.SI = sessionID;
    }
    
    /**
     * The last time text is stored in T as given, with no format check.
     */
    public void setLastTime(String lastTime) {
        this.T = lastTime;
    }
}
