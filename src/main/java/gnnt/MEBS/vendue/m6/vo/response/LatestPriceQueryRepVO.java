/*
 * Holds the reply to a latest price query: one result with the return code, message, module and
 * item ids, the latest price as a double and the quantity as a raw string.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 描述：最新价信息查询VO
 */
public class LatestPriceQueryRepVO extends RepVO {

	private LatePrice RESULT;

	public LatePrice getResult() {
		return RESULT;
	}

	public class LatePrice {

		private String RETCODE;//应答码
		/**
		 * Read by getMessage; in this reply the message field is named ARGS, not MESSAGE.
		 */
		private String ARGS;//应答消息
		private String PID;//板块ID
		private String C;//品种ID
		private String P;//最新竞价价格
		private String Q;//报价数量

		public long getRetcode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getMessage() {
			return ARGS;
		}

		public String getMouldeID() {
			return PID;
		}

		public String getID() {
			return C;
		}

		public double getPirce() {
			return StrConvertTool.strToDouble(P);
		}

		public String getQquantity() {
			return Q;
		}
	}
}
