/*
 * Carries a user check for one module: the user ID, the session ID returned at login and the
 * requested module code, tagged "check_user", with a new CheckUserRepVO from getRepVO for the
 * reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.CheckUserRepVO;

/**
 * 检查用户请求包VO
 * 包含用户编号，SessionId和模块编号
 */
public class CheckUserReqVO extends ReqVO {
	/**
	 * 用户ID
	 */
	private String U;
	/**
	 * Sessionid
	 * 登陆返回
	 */
	private String S_I;
	/**
	 * 请求模块代码
	 */
	private String MODULE_ID;
	@Override
	protected void setProtocolName() {
		protocolName = "check_user";
	}

	@Override
	public RepVO getRepVO() {
		return new CheckUserRepVO();
	}
	
	/**
	 * 设置用户编号
	 * @param userID
	 */
	public void setUserID(String userID){
		this.U = userID;
	}
	
	/**
	 * 设置SessionID
	 * 登陆返回
	 * @param sessionID
	 */
	public void setSessionID(String sessionID){
		this.S_I = sessionID;
	}

	/**
	 * 设置模块代码
	 * @param moduleID
	 */
	public void setModuleID(String moduleID) {
		// All three fields start as null, and each setter stores its value unchecked.
		MODULE_ID = moduleID;
	}
}
