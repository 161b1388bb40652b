/*
 * Carries a commodity query tagged "commodity_query". The user, session, parent module, section
 * and commodity ID are set through the setters, and getRepVO returns a new CommodityInfoRepVO to
 * be filled with the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityInfoRepVO;

/**
 * 请求商品包VO
 *
 *
 */
public class CommodityInfoReqVO extends ReqVO {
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
     * SectionID
     */
    private String SID;
    /**
     * Set by setCommodityID; it stays null when that setter is not called.
     */
    private String C;
    
    @Override
    protected void setProtocolName() {
        protocolName = "commodity_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new CommodityInfoRepVO();
    }
    
    public void setUserID(String userID) {
        U = userID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    public void setModuleID(String moduleID) {
        // The module ID goes into PID, the parent node field.
        this.PID = moduleID;
    }
    
    public void setSectionID(String SID) {
        this.SID = SID;
    }
    
    public void setCommodityID(String ID) {
        this.C = ID;
    }
}
