// Replacement for the maker's gnntUtil library (not served anywhere): exact decimal arithmetic on doubles.
package gnnt.MEBS.gnntUtil.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Arith {

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).doubleValue();
    }

    /** Rounds half up to scale decimal places. */
    public static double format(double v, int scale) {
        return BigDecimal.valueOf(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
