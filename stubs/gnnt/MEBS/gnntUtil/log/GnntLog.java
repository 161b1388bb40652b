// Replacement for the maker's gnntUtil library (not served anywhere): logging that accepts null messages.
package gnnt.MEBS.gnntUtil.log;

import android.util.Log;

public class GnntLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
