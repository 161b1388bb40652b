// Replacement for the maker's gnntUtil library (not served anywhere): dp to pixel conversion.
package gnnt.MEBS.gnntUtil.tools;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
