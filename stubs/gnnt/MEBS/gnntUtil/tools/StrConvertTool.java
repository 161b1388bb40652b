// Replacement for the maker's gnntUtil library (not served anywhere): lenient number parsing and
// plain decimal formatting, as the app's callers use them.
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StrConvertTool {

    public static long strToLong(String s) {
        return strToLong(s, 0L);
    }

    public static long strToLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int strToInt(String s) {
        return strToInt(s, 0);
    }

    public static int strToInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static double strToDouble(String s) {
        return strToDouble(s, 0);
    }

    public static double strToDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim().replace(",", ""));
        } catch (Exception e) {
            return def;
        }
    }

    public static String fmtDouble2(double d) {
        return fmtDoublen(d, 2);
    }

    /** Exactly n decimals, rounded half up, no grouping and no exponent. */
    public static String fmtDoublen(double d, int n) {
        return new BigDecimal(Double.toString(d)).setScale(n, RoundingMode.HALF_UP).toPlainString();
    }
}
