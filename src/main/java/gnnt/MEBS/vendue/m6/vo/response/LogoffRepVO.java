/*
 * Holds the reply to a logout request: a single result whose return code is converted to a long
 * and whose message stays a string.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 描述：登出回复VO
 */
public class LogoffRepVO extends RepVO {
	private LogoffResult RESULT;

	public LogoffResult getResult() {
		return RESULT;
	}

	public class LogoffResult {
		private String RETCODE;//应答码
		private String MESSAGE;//应答消息

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

	}

}
