/*
 * Holds the reply to a next section query: the return code converted to a long, the message, and
 * the next section id as a raw string.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.RHVListView.util.StrConvertTool;

/**
 * 描述：下一阶段查询回复VO
 */
public class NextSectionQueryRepVO extends RepVO {
	private NextSectionQueryResult RESULT;

	public NextSectionQueryResult getResult() {
		return RESULT;
	}

	public class NextSectionQueryResult {

		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String SID;//下一阶段ID

		public long getRetCode() {
			// Uses StrConvertTool from the RHVListView util package, not the gnntUtil one that the
			// other replies import.
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getMessage() {
			return MESSAGE;
		}

		public String getSectionID() {
			return SID;
		}

	}
}
