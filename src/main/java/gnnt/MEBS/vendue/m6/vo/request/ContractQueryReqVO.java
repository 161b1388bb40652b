/*
 * Carries a contract list query for one module, tagged "contract_query". The user ID, session ID
 * and parent module code are set, and getRepVO returns a new ContractQueryRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ContractQueryRepVO;

//合约请求包VO
public class ContractQueryReqVO extends ReqVO {
    /**
     * 用户ID
     */
    private String U;
    /**
     * SessionID
     */
    private String SI;
    /**
     * 父节点(FF)
     * 商品的上层模块代码
     */
    private String PID;
    
    @Override
    protected void setProtocolName() {
        protocolName = "contract_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new ContractQueryRepVO();
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    /**
     * Fills PID, the only field besides the user and session fields.
     */
    public void setMoudleID(String moudleID) {
        this.PID = moudleID;
    }
}
