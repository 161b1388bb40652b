/*
 * Carries an order quotation query, tagged "order_quot_query", for a parent module and commodity.
 * A snapshot time and a start and end row page through the rows, and getRepVO returns a new
 * EntrustQuotationQueryRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.EntrustQuotationQueryRepVO;

//委托行情请求包VO
public class EntrustQuotationQueryReqVO extends ReqVO {
    /**
     * 父节点(FF)
     * 商品的上层模块代码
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
    /**
     * 商品代码
     */
    private String C;
    
    @Override
    protected void setProtocolName() {
        protocolName = "order_quot_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new EntrustQuotationQueryRepVO();
    }
    
    public void setPID(String PID) {
        this.PID = PID;
    }
    
    public void setC(String c) {
        this.C = c;
    }
    
    public void setST(String ST) {
        this.ST = ST;
    }
    
    /**
     * Row numbers come in as int and are stored as decimal text, so 20 becomes "20"; a negative
     * value is kept as given.
     */
    public void setSN(int SN) {
        this.SN = String.valueOf(SN);
    }
    
    public void setEN(int EN) {
        this.EN = String.valueOf(EN);
    }
    
}
