/*
 * Turns a countdown in seconds into clock text, showing hours only from 3600 seconds up and
 * minutes only from 60 seconds up.
 */
package gnnt.MEBS.vendue.m6.util;

/**
 * 描       述: 格式化倒计时
 */
public class CountdownFormat {


    public static final long MINUTE = 60;
    public static final long HOUR = 60 * MINUTE;

    public static String formatCountdown(long countdown) {
        // E.g. 3725 gives hour 1, minute 2, second 5 and "01:02:05"; 125 gives "02:05"; below 60
        // the bare number is used, so 5 gives "5".
        long hour = countdown / HOUR;
        long minute = (countdown - hour * HOUR) / MINUTE;
        long second = countdown - hour * HOUR - minute * MINUTE;

        StringBuilder sb = new StringBuilder();
        if (countdown >= HOUR) {
            sb.append(formatUnit(hour)).append(":").append(formatUnit(minute)).append(":").append(formatUnit(second));
        } else if (countdown >= MINUTE) {
            sb.append(formatUnit(minute)).append(":").append(formatUnit(second));
        } else {
            sb.append(second);
        }

        return sb.toString();
    }

    public static String formatUnit(long unit) {
        String unitString = String.valueOf(unit);
        // Values under 10 get one leading zero; larger values, including hours above 99, are kept
        // whole.
        if (unit < 10) {
            unitString = "0" + unitString;
        }
        return unitString;
    }
}
