/*
 * Carries a latest price query for one commodity in one module, tagged "latestprice_query", and
 * getRepVO returns a new LatestPriceQueryRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.LatestPriceQueryRepVO;

//最新价查询请求包VO
public class LatestPriceQueryReqVO extends ReqVO {
    /**
     * 商品代码
     */
    private String C;
    /**
     * 模块代码
     */
    private String PID;
    
    @Override
    protected void setProtocolName() {
        protocolName = "latestprice_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new LatestPriceQueryRepVO();
    }
    
    public void setMoudleID(String moudleID) {
        this.PID = moudleID;
    }
    
    /**
     * setID fills C, the commodity code, and setMoudleID fills PID.
     */
    public void setID(String id) {
        this.C = id;
    }
}
