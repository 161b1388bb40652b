/*
 * Immutable pair of a numeric ID and its display text for one choice.
 */
package gnnt.MEBS.vendue.m6.vo;

/**
 * 下拉选择框的一项：编号与显示文字
 */
public class ListItem {
    private int id;
    private String value;

    public ListItem(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getID() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
