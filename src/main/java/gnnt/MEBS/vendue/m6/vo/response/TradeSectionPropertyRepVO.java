/*
 * Holds the response to a trade-section property query: a return code and message, some
 * identifiers, and a DP field that carries a JSON array as text. getPropertyList parses DP with
 * Gson into Property objects on every call, so each call builds a new list, and Gson fills each
 * Property's fields by name from the JSON objects.
 */
package gnnt.MEBS.vendue.m6.vo.response;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TradeSectionPropertyRepVO extends RepVO {
	private TradeSectionPropertyRepVO.Result RESULT;

	public TradeSectionPropertyRepVO.Result getRESULT() {
		return RESULT;
	}

	public class Result {
		private String MESSAGE;
		private String RETCODE;

		private String PID;
		private String SID;
		private String BI;
		private String DP;

		public String getMESSAGE() {
			return MESSAGE;
		}

		/**
		 * RETCODE is parsed as a double here, while the other responses parse their codes as long,
		 * so compare the result as a number.
		 */
		public double getRETCODE() {
			return StrConvertTool.strToDouble(RETCODE);
		}

		public String getPID() {
			return PID;
		}

		public String getSID() {
			return SID;
		}

		public String getBI() {
			return BI;
		}

		@Nullable
		public List<Property> getPropertyList() {
			// Returns null, not an empty list, when DP is null or empty or when parsing fails; a
			// DP of "[]" gives an empty list.
			List<Property> propertyList = null;
			if (!TextUtils.isEmpty(DP)) {
				try {
					Gson gson = new Gson();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds Property objects and not untyped maps.
					Type type = new TypeToken<ArrayList<Property>>() {
					}.getType();
					// Any parse error is swallowed by the empty catch, which leaves propertyList
					// null.
					propertyList = gson.fromJson(DP, type);
				} catch (Exception e) {
				}
			}

			return propertyList;
		}
	}

	public static class Property {
		private String PS;
		private String PN;
		private String PI;

		public String getPS() {
			return PS;
		}

		public void setPS(String PS) {
			this.PS = PS;
		}

		public String getPN() {
			return PN;
		}

		public void setPN(String PN) {
			this.PN = PN;
		}

		public String getPI() {
			return PI;
		}

		public void setPI(String PI) {
			this.PI = PI;
		}
	}
}
