/*
 * Holds the reply to a latest message query. RESULT gives the return code as a long, plus the
 * message, count and latest time as raw strings. RESULTLIST wraps REC, the NewMessage entries,
 * each returning its two ids and its status unconverted.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 描述：最新消息查询回复VO
 */
public class NewMessageRepVO extends RepVO {
	private NewMessageResult RESULT;

	private NewMessageResultList RESULTLIST;

	public NewMessageResult getResult() {
		return RESULT;
	}

	public NewMessageResultList getResultList() {
		return RESULTLIST;
	}

	public class NewMessage {

		private String I;//消息总类ID
		private String C;//消息中央ID
		private String S;//状态

		public String getModuleID() {
			return I;
		}

		public String getID() {
			return C;
		}

		public String getStatus() {
			return S;
		}
	}

	public class NewMessageResultList {
		ArrayList<NewMessage> REC;

		public ArrayList<NewMessage> getMessageList() {
			return REC;
		}
	}

	public class NewMessageResult {
		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String TRD;//最新消息集合大小
		private String TI;//最新的消息时间

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getCount() {
			// Kept as a string; parse it before comparing it with the list size.
			return TRD;
		}

		public String getTime() {
			return TI;
		}
	}
}
