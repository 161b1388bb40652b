// Replacement for the maker's RHVListView library (not served anywhere): its number parsing,
// the same lenient parse as gnntUtil's.
package gnnt.MEBS.RHVListView.util;

public class StrConvertTool {

    public static long strToLong(String s) {
        return gnnt.MEBS.gnntUtil.tools.StrConvertTool.strToLong(s);
    }
}
