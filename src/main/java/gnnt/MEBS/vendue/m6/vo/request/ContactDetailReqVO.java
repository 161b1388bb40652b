/*
 * Carries a contract detail query tagged "contract_detail". The user ID, session ID, parent module
 * and contract code are set through the setters, and getRepVO returns a new ContactDetailRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ContactDetailRepVO;

//合约详情请求包VO
public class ContactDetailReqVO extends ReqVO {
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
     */
    private String PID;
    /**
     * 合约代码
     */
    private String I;
    
    @Override
    protected void setProtocolName() {
        protocolName = "contract_detail";
    }
    
    @Override
    public RepVO getRepVO() {
        return new ContactDetailRepVO();
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    /**
     * setMoudleID fills PID and setID fills I, the contract code; the setter names do not match
     * the field names.
     */
    public void setMoudleID(String moudleID) {
        this.PID = moudleID;
    }
    
    public void setID(String id) {
        this.I = id;
    }
}
