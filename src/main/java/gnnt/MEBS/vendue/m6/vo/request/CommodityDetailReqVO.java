/*
 * Carries a commodity detail query. The user ID, session ID, module ID and commodity ID are set
 * through the setters, the request is tagged "commodity_detail_query", and getRepVO returns a new
 * CommodityDetailRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityDetailRepVO;

//商品详情请求包VO
public class CommodityDetailReqVO extends ReqVO {
    /**
     * 用户ID
     */
    private String U;
    /**
     * SessionID
     */
    private String SI;
    /**
     * 模块ID
     */
    private String M;
    /**
     * 商品ID
     */
    private String C;
    
    @Override
    protected void setProtocolName() {
        protocolName = "commodity_detail_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new CommodityDetailRepVO();
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    public void setModuleID(String moduleID) {
        this.M = moduleID;
    }
    
    /**
     * setBdID fills C, the commodity ID field; the setter name and the field name differ, so
     * search for both when tracing this value.
     */
    public void setBdID(String bdID) {
        this.C = bdID;
    }
}
