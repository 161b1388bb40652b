/*
 * Holds the reply to a login request as one LogonResult. Its getters return the code as a long and
 * the password-change flag as a boolean. The user, name, last login details, key and module id
 * come back as raw strings.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 描述：登入VO
 */
public class LoginRepVO extends RepVO {
	private LogonResult RESULT;

	public LogonResult getResult() {
		return RESULT;
	}

	public class LogonResult {
		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String U;//会员或交易委托人代码
		private String NAME;//会员或交易委托人名称
		private String LAST_IP;//登入IP
		private String LAST_TIME;//登入时间
		private String RANDOM_KEY;//交易密钥 模块的验证标识
		private String CHG_PWD;//是否修改密码 1：是 0：否
		private String MODULE_ID;//登入时接入的模块

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getModuleID() {
			return MODULE_ID;
		}

		public String getLastTime() {
			return LAST_TIME;
		}

		public String getLastIP() {
			return LAST_IP;
		}

		public boolean isChangePassword() {
			// True only for exactly "1"; null or any other value means no password change is
			// required.
			return "1".equals(CHG_PWD);
		}

		public String getName() {
			return NAME;
		}

		public String getUserID() {
			return U;
		}

		public String getRandomKey() {
			return RANDOM_KEY;
		}
	}
}
