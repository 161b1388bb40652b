/*
 * Carries a selected commodity query, tagged "selected_commodity_query", with the module code,
 * user ID and session ID; getRepVO returns a new MyCommodityRepVO.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.MyCommodityRepVO;

/**
 * 请求我的商品包VO
 *
 *
 */
public class MyCommodityReqVO extends ReqVO {
    /**
     * 父节点(FF) 模块代码
     */
    private String M;
    /**
     * 用户ID
     */
    private String U;
    /**
     * SessionID
     */
    private String SI;
    
    @Override
    protected void setProtocolName() {
        protocolName = "selected_commodity_query";
    }
    
    @Override
    public RepVO getRepVO() {
        return new MyCommodityRepVO();
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setSessionID(String sessionID) {
        this.SI = sessionID;
    }
    
    /**
     * The module code goes into M, where several other requests use PID for the same value.
     */
    public void setModuleID(String moduleID) {
        this.M = moduleID;
    }
}
