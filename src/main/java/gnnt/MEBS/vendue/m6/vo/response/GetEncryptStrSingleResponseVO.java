/*
 * Holds the reply to an encrypted login string request: one result with a return code, a message
 * and the JMC value.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;

/**
 * 描述：加密登入数回复VO
 */
public class GetEncryptStrSingleResponseVO extends RepVO {
	private GetEncryptStrSingleResult RESULT;

	public GetEncryptStrSingleResult getResult() {
		return RESULT;
	}

	public class GetEncryptStrSingleResult {

		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String JMC;//加密明码

		public long getRetCode() {
			// Uses Long.parseLong directly, so a null or non-numeric RETCODE throws
			// NumberFormatException.
			return Long.parseLong(RETCODE);
		}

		public String getMessage() {
			return MESSAGE;
		}

		public String getJMC() {
			return JMC;
		}
	}
}
