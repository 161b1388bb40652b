/*
 * Carries a login check with a user ID, a password and an optional ID card number, tagged
 * "check_user_login"; getRepVO returns a new CheckUserLoginRepVO for the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CheckUserLoginRepVO;

/**
 * 查询用户登陆信息请求包VO
 *
 */
public class CheckUserLoginReqVO extends ReqVO{
	/**
     * 用户ID
     */
    private String U;
	/**
	 * 用户密码
	 */
	private String PASSWORD;
	/**
	 * 身份证号，可不填
	 */
	private String IC = "";
	
	@Override
	protected void setProtocolName() {
		protocolName = "check_user_login";
	}

	@Override
	public RepVO getRepVO() {
		return new CheckUserLoginRepVO();
	}

	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserID(String userId){
		this.U = userId;
	}
	
	/**
	 * 设置用户密码
	 * @param password
	 */
	public void setPassword(String password){
		this.PASSWORD = password;
	}
	
	/**
	 * 设置用户身份证号，可不填
	 * @param IC
	 */
	public void setIC(String IC){
		// IC starts as an empty string, so it holds a value even when this setter is never called;
		// passing null here replaces that default.
		this.IC = IC;
	}
}
