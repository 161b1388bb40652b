/*
 * Holds a trade-module query response made of two parts: a result part with a return code, message
 * and trade count, and a list part whose records each describe one module. Values are kept as raw
 * strings and converted only when read, so getRetCode parses RETCODE on every call and the two
 * display flags compare against "1".
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

public class TradeModuleQueryRepVO extends RepVO {
	private TradeModuleQueryResult RESULT;
	private TradeModuleQueryResultList RESULTLIST;

	public TradeModuleQueryResult getResult() {
		return RESULT;
	}

	public TradeModuleQueryResultList getRESULTLIST() {
		return RESULTLIST;
	}

	public class TradeModuleQueryResultList {
		/**
		 * Not initialised here, so it stays null until the response is filled; the getter hands
		 * back this same list, so any change a caller makes is seen by every other caller.
		 */
		ArrayList<TradeModule> REC;

		public ArrayList<TradeModule> getTradeModuleList() {
			return REC;
		}
	}

	public class TradeModuleQueryResult {
		private String RETCODE;
		private String MESSAGE;
		private String TC;

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		/**
		 * Unlike RETCODE, TC is returned as the raw string and is not parsed.
		 */
		public String getTradeCount() {
			return TC;
		}

	}

	public class TradeModule {
		private String PID;
		private String PN;
		private String PSN;
		private String TM;
		private String CT;
		private String IS;
		private String MSQ;
		private String ISP;// 是否显示底价，"1"：显示
		private String IQ;// 是否显示下一个交易样本，"1"：显示

		public String getModuleID() {
			return PID;
		}

		public String getName() {
			return PN;
		}

		public String getSimpleName() {
			return PSN;
		}

		public String getTradeModeID() {
			return TM;
		}

		public String getCountDonwMode() {
			return CT;
		}

		public String getSplitSingleFlag() {
			return IS;
		}

		public String getMaxOptionalCount() {
			return MSQ;
		}

		/**
		 * Only the exact string "1" gives true; null, "0" or any other text gives false, and
		 * calling equals on the literal keeps a null ISP from throwing.
		 */
		public boolean isShowSomePrice() {
			return "1".equals(ISP);
		}

		public boolean isShowNextQuotation() {
			return "1".equals(IQ);
		}
	}
}
