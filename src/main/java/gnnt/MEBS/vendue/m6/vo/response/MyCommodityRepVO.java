/*
 * Holds the reply to a query of the member's listed commodities. RESULT gives the return code,
 * message, member code and completed count as raw strings. RESULTLIST wraps REC, the list of
 * MyCommodity entries, each with its two ids.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

/**
 * 描述：我挂牌的商品查询VO
 */
public class MyCommodityRepVO extends RepVO {
	private MyCommodityResult RESULT;

	private MyCommodityResultList RESULTLIST;

	public MyCommodityResult getResult() {
		return RESULT;
	}

	public MyCommodityResultList getResultList() {
		return RESULTLIST;
	}

	public class MyCommodity {

		private String C;//品种ID
		private String I;//品种挂牌完成后令牌id

		public String getID() {
			return I;
		}

		public String getCommodityID() {
			return C;
		}
	}

	public class MyCommodityResultList {
		ArrayList<MyCommodity> REC;

		public ArrayList<MyCommodity> getMyCommodityList() {
			return REC;
		}
	}

	public class MyCommodityResult {
		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String M;//会员代码
		private String TRD;//品种挂牌完成个数

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getCount() {
			// Returned as the raw string; callers must parse it if they need a number.
			return TRD;
		}

		public String getModuleID() {
			return M;
		}

	}
}
