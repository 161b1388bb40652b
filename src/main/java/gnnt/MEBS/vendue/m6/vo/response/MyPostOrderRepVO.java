/*
 * Holds the reply to a query of the user's listings: RESULT carries the return code, message,
 * module id and total count, and RESULTLIST wraps REC, the MyPostOrder entries. Each listing
 * converts its quantities, prices, state, authority and creation time when read. Names, ids and
 * post time come back as strings. Listings sort by creation time, newest first.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.support.annotation.NonNull;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 描述：我的挂牌查询VO
 */
public class MyPostOrderRepVO extends RepVO {
	private MyPostOrderResult RESULT;
	private MyPostOrderResultList RESULTLIST;

	public MyPostOrderResult getResult() {
		return RESULT;
	}

	public MyPostOrderResultList getResultList() {
		return RESULTLIST;
	}

	public class MyPostOrder implements Comparable<MyPostOrder> {

		private String C;//品种ID
		private String CI;//交易品种ID
		private String N;//品种名称
		private String QP;//数量小数位
		private String Q;//挂牌数量
		private String MIQ;//最小成交量
		private String MXQ;//最大成交量
		private String BP;//起拍价
		private String AP;//保留价 (为空表该品种各会员保留价都不同)
		private String PQ;//竞拍成交数量(为空则不需要所有交易品种竞拍成交数量相等)
		private String S;//成交状态0：未成交 1：成交中 2：已成交
		private String PT;//挂牌时间 yyyyMMddHHmmss
		private String CT;//创建品种时间yyyyMMddHHmmss
		private String A;//操作权限(1-可删除) 当卖家为本人 才有操作权限进行删除 

		public String getID() {
			return C;
		}

		public String getCodeID() {
			return CI;
		}

		public String getName() {
			return N;
		}

		public int getQuantityPrecision() {
			return StrConvertTool.strToInt(QP);
		}

		public double getQuantity() {
			return StrConvertTool.strToDouble(Q);
		}

		public double getMINQuantity() {
			return StrConvertTool.strToDouble(MIQ);
		}

		public double getMAXQuantity() {
			return StrConvertTool.strToDouble(MXQ);
		}

		public double getStartPrice() {
			return StrConvertTool.strToDouble(BP);
		}

		public double getAlarmPrice() {
			return StrConvertTool.strToDouble(AP);
		}

		public double getAuctionQuantity() {
			return StrConvertTool.strToDouble(PQ);
		}

		/**
		 * 状态信息
		 */
		public int getState() {
			return StrConvertTool.strToInt(S);
		}

		public int getAuthority() {
			return StrConvertTool.strToInt(A);
		}

		public String getPostTime() {
			// Unlike getCreateTime, the post time stays a raw string.
			return PT;
		}

		public long getCreateTime() {
			// CT in yyyyMMddHHmmss form becomes a long, so compareTo can order creation times by
			// plain number comparison.
			return StrConvertTool.strToLong(CT);
		}

		@Override
		public int compareTo(@NonNull MyPostOrder another) {
			//根据创建时间降序
			int value = 0;
			// A null other listing leaves 0, so it compares as equal.
			if (another != null) {
				// The reversed test gives a descending order: this CT 100 against another 200
				// returns 1, so the older listing sorts after the newer one.
				if (another.getCreateTime() > this.getCreateTime()) {
					value = 1;
				} else if (another.getCreateTime() == this.getCreateTime()) {
					value = 0;
				} else {
					value = -1;
				}
			}
			return value;
		}
	}

	public class MyPostOrderResultList {
		private ArrayList<MyPostOrder> REC;

		public ArrayList<MyPostOrder> getMyPostOrderResultList() {
			return REC;
		}
	}

	public class MyPostOrderResult {

		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String PID;//模块ID号
		private String TC;//总条数

		public String getMESSAGE() {
			return MESSAGE;
		}

		public long getRETCODE() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public int getMouldID() {
			return StrConvertTool.strToInt(PID);
		}

		public int getTotalCode() {
			return StrConvertTool.strToInt(TC);
		}
	}
}
