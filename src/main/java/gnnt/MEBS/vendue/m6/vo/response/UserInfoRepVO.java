/*
 * Holds a user-info response whose result gives a return code, a message, order permissions parsed
 * to an int and a module permission string left raw.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

public class UserInfoRepVO extends RepVO {
	private UserInfoResult RESULT;

	public UserInfoResult getResult() {
		return RESULT;
	}

	public class UserInfoResult {
		private String RETCODE;
		private String MESSAGE;
		private String HP;
		private String PA;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public int getOrderPermissions() {
			return StrConvertTool.strToInt(HP);
		}

		/**
		 * PA is returned unparsed, so callers interpret its format themselves.
		 */
		public String getModulePermission() {
			return PA;
		}
	}
}
