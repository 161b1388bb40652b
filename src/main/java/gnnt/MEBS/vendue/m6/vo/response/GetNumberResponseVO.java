/*
 * Holds the reply to a serial number request. Its result turns the raw NUM string into a number
 * string that may be null, a type taken from the first digit, and a numeric value.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

/**
 * 描述：获取序列号回复VO
 */
public class GetNumberResponseVO extends RepVO {
	private GetNumberResult RESULT;

	public GetNumberResult getResult() {
		return RESULT;
	}

	public class GetNumberResult {

		private String RETCODE;//应答代码
		private String MESSAGE;//应答码
		private String ID;//拍卖商ID
		private String NUM;//获取到的序列号

		public long getRetCode() {
			return StrConvertTool.strToLong(RETCODE);
		}

		public String getRetMessage() {
			return MESSAGE;
		}

		public String getNumber() {
			String number = null;
			// Null and "0" both count as no number, so callers get null in either case.
			if (NUM != null && !NUM.equals("0")) {
				number = NUM;
			}
			return number;
		}

		public int getNumberType() {
			// Reads only the first character, so NUM "305" gives type 3; an empty NUM makes
			// substring throw.
			return NUM == null ? (-1) : StrConvertTool.strToInt(NUM.substring(0, 1));
			//NUM.substring(0, 1) 取出第1位数字
		}

		public long getNumberN() {
			return NUM == null ? (-1) : StrConvertTool.strToInt(NUM);
		}

		public String getId() {
			return ID;
		}
	}
}
