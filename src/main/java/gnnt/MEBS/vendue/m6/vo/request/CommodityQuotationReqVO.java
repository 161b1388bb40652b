/*
 * Carries a five-level quotation query for a module, tagged "commodity_quot_query". Callers set
 * the module ID, a snapshot time and a start and end row number, and getRepVO returns a new
 * CommodityQuotationRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CommodityQuotationRepVO;

/**
 * 请求商品五档行情包VO
 */
public class CommodityQuotationReqVO extends ReqVO {
    /**
     * 模块ID
     */
    private String PID;
    /**
     * 快照时间
     */
    private String ST;
    /**
     * 起始行号
     */
    private String SN;
    /**
     * 终止行号
     */
    private String EN;
    
    public void setModuleID(String moduleID) {
        this.PID = moduleID;
    }
    
    public void setSnapshootTime(String snapshootTime) {
        this.ST = snapshootTime;
    }
    
    /**
     * Row numbers arrive as strings here and are stored unchanged, whereas the int setters in
     * EntrustQuotationQueryReqVO convert with String.valueOf.
     */
    public void setStartNumber(String startNumber) {
        this.SN = startNumber;
    }
    
    public void setEndNumber(String endNumber) {
        this.EN = endNumber;
    }
    
    @Override
    protected void setProtocolName() {
        protocolName = "commodity_quot_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new CommodityQuotationRepVO();
    }
}
