/*
 * Carries a customer fund query with only the user ID and session ID, tagged "fund_info_query";
 * getRepVO returns a new FundInfoQueryRepVO for the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.FundInfoQueryRepVO;

//客户资金信息请求包VO
public class FundInfoQueryReqVO extends ReqVO {
    /**
     * 用户ID
     */
    private String U;
    /**
     * SessionID
     */
    private String SI;
    
    @Override
    protected void setProtocolName() {
        protocolName = "fund_info_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new FundInfoQueryRepVO();
    }
    
    /**
     * Both fields start as null until their setters are called.
     */
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
}
