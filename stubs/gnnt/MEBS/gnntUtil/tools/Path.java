// Replacement for the maker's gnntUtil library (not served anywhere): storage paths.
package gnnt.MEBS.gnntUtil.tools;

import android.os.Environment;

public class Path {

    /** The external storage root, without a trailing slash. */
    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
