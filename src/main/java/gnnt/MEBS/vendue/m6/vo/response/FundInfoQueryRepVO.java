/*
 * Holds the reply to a fund information query as one FundInfo that keeps every amount as a string.
 * The getters convert on each read: the return code becomes a long through
 * StrConvertTool.strToLong, and most amounts become Double values through
 * StrConvertTool.strToDouble. The codes, the message and the current equity are returned as raw
 * strings. Nothing is cached, so every call converts again.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 描述：资金信息查询反挂VO
 */
public class FundInfoQueryRepVO extends RepVO {
	private FundInfo RESULT;

	public FundInfo getResult() {
		return RESULT;
	}

	public class FundInfo {

		private String RETCODE;//错误代码 0-交易成功 其它-交易失败
		private String MESSAGE;//错误描述
		private String B;//买方代码
		private String BT;//买方类型 1：会员  2：交易员
		private String IF;//期初资金 n16,4
		private String IQT;//期初货物权益 n16,4
		private String EF;//当前期初资金 n16,4
		private String EQT;//当前货物权益 n16,4
		private String UF;//-会员可用资金n16,4
		private String TI;//转入金额 n16,4
		private String TO;//转出金额 n16,4
		private String VF;//-虚拟金额n16,4
		private String FM;//冻结保证金n16,4
		private String FF;//-冻结资金n16,4
		private String RM;//追加保证金n16,4
		private String CM;//昨保证金n16,4
		private String TF;//-货款n16,4
		private String PO;//划出货款 n16,4
		private String PI;//划入货款 n16,4
		private String RB;//当前罚息

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getMessage() {
			return MESSAGE;
		}

		public String getBelongCode() {
			return B;
		}

		public String getBelongType() {
			return BT;
		}

		public Double getInitialFunds() {
			return StrConvertTool.strToDouble(IF);
		}

		public Double getInitialEquity() {
			return StrConvertTool.strToDouble(IQT);
		}

		public Double getCurInitialFunds() {
			return StrConvertTool.strToDouble(EF);
		}

		/**
		 * Unlike the amount getters around it, EQT is returned unconverted as a String, so callers
		 * must parse it themselves.
		 */
		public String getCurEquity() {
			return EQT;
		}

		public Double getAvailableFunds() {
			return StrConvertTool.strToDouble(UF);
		}

		public Double getAllocatedIn() {
			return StrConvertTool.strToDouble(TI);
		}

		public Double getAllocatedOut() {
			return StrConvertTool.strToDouble(TO);
		}

		public Double getVirtureFunds() {
			return StrConvertTool.strToDouble(VF);
		}

		public Double getFrozenMargin() {
			return StrConvertTool.strToDouble(FM);
		}

		public Double getFrozenFunds() {
			return StrConvertTool.strToDouble(FF);
		}

		public Double getRemindMargin() {
			return StrConvertTool.strToDouble(RM);
		}

		public Double getYestMargin() {
			return StrConvertTool.strToDouble(CM);
		}

		public Double getTradeFunds() {
			return StrConvertTool.strToDouble(TF);
		}

		public Double getPaymentOut() {
			return StrConvertTool.strToDouble(PO);
		}

		public Double getPaymentIn() {
			return StrConvertTool.strToDouble(PI);
		}

		public Double getCurPenaity() {
			return StrConvertTool.strToDouble(RB);
		}
	}
}
