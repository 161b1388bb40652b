/*
 * Carries a breed parameter query. The setters fill the user ID, session ID, parent module code
 * and breed code, setProtocolName tags the request as "breed_param_query", and getRepVO hands out
 * an empty BreedParamsRepVO to receive the answer.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.BreedParamsRepVO;

//请求商品参数包VO
public class BreedParamsReqVO extends ReqVO {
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
    /**
     * 商品品种代码
     */
    private String BID;
    
    @Override
    protected void setProtocolName() {
        protocolName = "breed_param_query";
    }
    
    @Override
    public RepVO getRepVO() {
        // Each call returns a new response object, so two requests never share one reply.
        return new BreedParamsRepVO();
    }
    
    public void setUserID(String userID) {
        this.U = userID;
    }
    
    public void setSessionID(String sessionID) {
    	this.SI = sessionID;
    }
    
    public void setPID(String PID) {
        this.PID = PID;
    }
    
    public void setBID(String BID) {
        this.BID = BID;
    }
}
