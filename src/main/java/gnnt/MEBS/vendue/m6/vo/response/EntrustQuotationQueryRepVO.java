/*
 * Holds the reply to an entrust quotation query as one Result whose getters turn some raw strings
 * into a boolean, a double or an int. The OQ field arrives as JSON text, not as a nested object.
 * getOQ parses that text again on each call into a new list of EntrustQuotation. Gson fills only
 * the five @Expose fields of each entry.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：委托行情查询VO
 */
public class EntrustQuotationQueryRepVO extends RepVO {
	private Result RESULT;

	public Result getRESULT() {
		return RESULT;
	}

	public static class EntrustQuotation {
		@Expose
		private String ON;//卖方委托号
		@Expose
		private String OP;//委托价格
		@Expose
		private String OQ;//委托数量
		@Expose
		private String EQ;//已委托数量
		@Expose
		private String OT;//-委托时间:1:多级委托或保留价不公开不用公开相关的详细信息2:保留价不公开但需公开相关详细信息

		public String getON() {
			return ON;
		}

		public String getOP() {
			return OP;
		}

		public String getOQ() {
			return OQ;
		}

		public String getEQ() {
			return EQ;
		}

		public String getOT() {
			return OT;
		}
	}

	public class Result {

		private String RETCODE;//应答码
		private String MESSAGE;//应答消息
		private String PID;//板块ID
		private String C;//品种ID
		private String ST;//挂牌日期
		private String SN;//品种名称
		private String EN;//卖方名称
		private String ICD;//是否开启倒计时0：不开启 1：开启
		private String IC;//是否多级委托 1：不是 2：是
		private String CDT;//倒计时时间
		private String S;//-品种状态0：下架 1：上架未开拍2：上架开拍中 3：结束 4：暂停 5：到卖方确认
		private String TC;//品种总挂牌量
		private String OQ;//委托行情

		public String getMESSAGE() {
			return MESSAGE;
		}

		public double getRETCODE() {
			return StrConvertTool.strToDouble(RETCODE);
		}

		public String getPID() {
			return PID;
		}

		public String getC() {
			return C;
		}

		public String getST() {
			return ST;
		}

		public String getSN() {
			return SN;
		}

		public String getEN() {
			return EN;
		}

		public boolean getICD() {
			// True only when ICD is exactly "1"; null, "0" and any other value give false.
			return "1".equals(ICD);
		}

		public String getCDT() {
			return CDT;
		}

		public String getIC() {
			return IC;
		}

		/**
		 * 品种状态
		 */
		public String getS() {
			return S;
		}

		public int getTC() {
			// A null TC gives -1; any other value goes through Integer.valueOf, so an empty or
			// non-numeric string throws NumberFormatException rather than returning -1.
			return TC != null ? Integer.valueOf(TC) : -1;
		}

		@Nullable
		public List<EntrustQuotation> getOQ() {
			// Null or empty text returns null before any parsing is tried.
			if (TextUtils.isEmpty(OQ)) {
				return null;
			}
			List<EntrustQuotation> list = null;
			try {
				// excludeFieldsWithoutExposeAnnotation limits what Gson reads from the JSON to the
				// @Expose fields of EntrustQuotation.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
				// EntrustQuotation objects instead of untyped maps.
				Type listType = new TypeToken<ArrayList<EntrustQuotation>>() {
				}.getType();
				list = gson.fromJson(OQ, listType);
			} catch (Exception e) {
				//解析失败时返回null
			}
			// Stays null when fromJson throws, so callers must handle null both for empty text and
			// for text that fails to parse.
			return list;
		}
	}


}
