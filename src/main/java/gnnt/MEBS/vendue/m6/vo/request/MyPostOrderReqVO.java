/*
 * Carries a pending order query, tagged "pending_query", with the parent module code, session ID
 * and user code; getRepVO returns a new MyPostOrderRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.MyPostOrderRepVO;

//我的报单请求包VO
public class MyPostOrderReqVO extends ReqVO {
    /**
     * 父节点(FF)
     * 上层模块代码
     */
    private String PID;
    /**
     * SessionID
     */
    private String SI;
    /**
     * 用户代码
     */
    private String U;
    
    @Override
    protected void setProtocolName() {
        protocolName = "pending_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new MyPostOrderRepVO();
    }
    
    /**
     * The module ID goes into PID; all three fields stay null until set.
     */
    public void setModuleID(String moduleID) {
        this.PID = moduleID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
}
