/*
 * Holds the reply to a query of the user's deals: RESULT gives the return code, message, module id
 * and counts, and RESULTLIST wraps REC, the MyDeal entries. Each deal converts its price, fee,
 * margin, time and operator type when read. Deals sort by trade number, largest first.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 描述：我的成交回复VO
 */
public class MyDealRepVO extends RepVO {
	private MyDealResult RESULT;
	private MyDealResultList RESULTLIST;

	public MyDealResult getResult() {
		return RESULT;
	}

	public MyDealResultList getResultList() {
		return RESULTLIST;
	}

	public class MyDeal implements Comparable<MyDeal> {

		private String TN;//交易号
		private String ON;//订单号
		private String SID;//竞价号
		private String C;//品种ID
		private String CI;//交易品种ID
		private String P;//成交价格
		private String Q;//成交数量
		private String T;//成交时间 yyyyMMddHHmmss
		private String MA;//保证金
		private String FE;//手续费
		private String OB;//操作员号
		private String OBT;//操作员类型

		public String getTradeNum() {
			return TN;
		}

		public String getOrderNum() {
			return ON;
		}

		public String getTradeID() {
			return SID;
		}

		public String getCode() {
			return C;
		}

		public String getCodeID() {
			return CI;
		}

		public double getDealPrice() {
			return StrConvertTool.strToDouble(P);
		}

		public String getDealNum() {
			return Q;
		}

		public long getDealTime() {
			// T in yyyyMMddHHmmss form becomes a plain long, so later times compare as larger
			// numbers.
			return StrConvertTool.strToLong(T);
		}

		public double getMargin() {
			return StrConvertTool.strToDouble(MA);
		}

		public double getFee() {
			return StrConvertTool.strToDouble(FE);
		}

		public String getOperationID() {
			return OB;
		}

		public int getOperationType() {
			return StrConvertTool.strToInt(OBT);
		}

		@Override
		public int compareTo(@NonNull MyDeal another) {//降序
			// A null other deal leaves 0, so it compares as equal.
			int value = 0;
			if (another != null) {
				// The reversed test gives a descending sort: this TN "100" against another "105"
				// returns 1, so this deal sorts after. Long.parseLong throws NumberFormatException
				// on a null or non-numeric TN.
				if (Long.parseLong(another.getTradeNum()) > Long.parseLong(this.getTradeNum())) {
					value = 1;
				} else if (Long.parseLong(another.getTradeNum()) == Long.parseLong(this.getTradeNum())) {
					value = 0;
				} else {
					value = -1;
				}
			}
			return value;
		}
	}

	public class MyDealResultList {
		private ArrayList<MyDeal> REC;

		public ArrayList<MyDeal> getMyDealResultList() {
			return REC;
		}
	}

	public class MyDealResult {

		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String PID;//模块ID号
		private String TC;//总条数
		private String REW;//返回条数

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getMESSAGE() {
			return MESSAGE;
		}

		public int getModuleID() {//模块ID号
			return StrConvertTool.strToInt(PID);
		}

		public int getTotalCode() {
			return StrConvertTool.strToInt(TC);
		}

		public int getREW() {
			return StrConvertTool.strToInt(REW);
		}

	}
}
