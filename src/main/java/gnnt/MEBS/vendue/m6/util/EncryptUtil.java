package gnnt.MEBS.vendue.m6.util;

import android.text.TextUtils;

/**
 * 加密解密工具类
 */

public class EncryptUtil {

	private static final String key = "CHANGEME";

	/**
	 * 加密
	 * 
	 * @param edcodeStr
	 *            待加密字符串
	 * @return 加密后字符串
	 */
	public static String encode(String edcodeStr) {
		if (!TextUtils.isEmpty(edcodeStr)) {
			// 设置加密KEY
			CBCDES.setKeyCode(key);
			// 加密
			return CBCDES.encode(edcodeStr);
		} else {
			return edcodeStr;
		}

	}

	/**
	 * 解密
	 * 
	 * @param decodeStr
	 *            待解密字符串
	 * @return 解密后字符串
	 */
	public static String decode(String decodeStr) {

		if (!TextUtils.isEmpty(decodeStr)) {
			// 设置加密KEY
			CBCDES.setKeyCode(key);
			// 解密
			return CBCDES.decode(decodeStr);
		} else {
			return decodeStr;
		}

	}
}
