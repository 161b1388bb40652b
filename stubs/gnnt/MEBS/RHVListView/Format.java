// Replacement for the maker's RHVListView library (not served anywhere): display formats of list cells;
// getInfo() is the String.format pattern of a format (NONE and DOUBLE are shown without one).
package gnnt.MEBS.RHVListView;

public enum Format {
    NONE("%s"),
    DOUBLE("%s"),
    DOUBLE0("%.0f"),
    DOUBLE2("%.2f"),
    YUAN("￥%.2f"),
    YUAN1("￥%.2f"),
    USD("$%.2f"),
    INTEGER("%d"),
    PERCENT("%s%%");

    private final String info;

    Format(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
