/*
 * Checks whether one decimal amount is an exact whole multiple of another. Both are scaled to
 * integer millionths first, so floating-point error cannot break the remainder test.
 */
package gnnt.MEBS.vendue.m6.util;

import java.math.BigDecimal;

/**
 * 校验数据正确性
 */

public class NumberValid {

    /**
     * 给价或加价的整数倍校验，注意防止丢失精度
     * 如果more是less的整数倍（或其中一个为0）返回true
     * @param more
     * @param less
     * @return
     */
    public static boolean integralMultipleValid(double more, double less) {
        boolean bool;
        if (more == 0 || less == 0) {
            bool = true;
        } else if (more < less) {
            //more小于less肯定不能被整除
            bool = false;
        } else {
            //为了防止丢失精度，现将数据放大1000000
            long moreLong = new BigDecimal(1000000 * more).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
            long lessLong = new BigDecimal(1000000 * less).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
            // E.g. 0.3 and 0.1 become 300000 and 100000, the remainder is 0 and the result is
            // true. Digits past the sixth decimal place are rounded away.
            bool = (moreLong % lessLong) == 0;
        }
        return bool;
    }


}
