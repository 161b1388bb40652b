/*
 * Carries a logoff request, tagged "user_logoff", with the user ID and session ID, and getRepVO
 * returns a new LogoffRepVO for the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.LogoffRepVO;

/**
 * 退出登陆请求包VO
 */
public class LogoffReqVO extends ReqVO {
    private String U;// 用户ID
    private String S_I;// SessionID
    
    @Override
    protected void setProtocolName() {
        protocolName = "user_logoff";
    }
    
    @Override
    public RepVO getRepVO() {
        return new LogoffRepVO();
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
    	// The session value goes into S_I, spelled with an underscore as in CheckUserReqVO, not SI
    	// as in most query requests.
    	this.S_I = sessionID;
    }
}
