/*
 * Carries a password change request. The caller sets the user ID, the session ID from login, and
 * the old and new password; the request is tagged "change_password", and getRepVO gives a fresh
 * ChangePasswordRepVO for the reply.
 */
package gnnt.MEBS.vendue.m6.vo.request;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.vendue.m6.vo.response.ChangePasswordRepVO;

/**
 * 修改密码请求包VO
 */
public class ChangePasswordReqVO extends ReqVO {
	private String U;// 用户ID
	private String NEW_PASSWORD;//新密码
	private String OLD_PASSWORD;//原密码
	private String S_I;//ID，登陆时返回的SessionId。
	
	@Override
	protected void setProtocolName() {
		protocolName = "change_password";
	}

	@Override
	public RepVO getRepVO() {
		return new ChangePasswordRepVO();
	}
	
	/**
	 * 设置用户编号
	 * @param userID
	 */
	public void setUserID(String userID){
		this.U = userID;
	}

	/**
	 * 设置原密码
	 * @param oldPassword
	 */
	public void setOldPassword(String oldPassword) {
		// No check is made here that the passwords are non-null or that old and new differ; both
		// values are stored as given.
		OLD_PASSWORD = oldPassword;
	}

	/**
	 * 设置新密码
	 * @param newPassword
	 */
	public void setNewPassword(String newPassword) {
		NEW_PASSWORD = newPassword;
	}

	/**
	 * SessionID
	 * @param sessionID
	 */
	public void setSessionID(String sessionID){
		this.S_I = sessionID;
	}
}
