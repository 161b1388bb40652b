/*
 * Carries a trade query, tagged "trade_query", for one module. The user and session identify the
 * caller, the last trade ID and a record count set where to continue and how many trades to ask
 * for, and getRepVO returns a new MyDealRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.MyDealRepVO;

//我的成交请求包VO
public class MyDealReqVO extends ReqVO {
    /**
     * SessionID
     */
    private String SI;
    /**
     * 用户ID
     */
    private String U;
    /**
     * 父节点(FF)
     * 成交查询的上层模块代码
     */
    private String PID;
    /**
     * 上次查询到的最新成交编号
     */
    private String LTI;
    /**
     * 请求笔数
     */
    private String RECCNT;
    
    @Override
    protected void setProtocolName() {
        protocolName = "trade_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new MyDealRepVO();
    }
    
    public void setTradeMudele(String tradeMudele) {
        this.PID = tradeMudele;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setLastTradeID(String lastTradeID) {
        this.LTI = lastTradeID;
    }
    
    /**
     * The count is stored as decimal text, so 50 becomes "50"; zero and negative values are kept
     * as given.
     */
    public void setReccnt(int reccnt) {
        this.RECCNT = String.valueOf(reccnt);
    }
}
