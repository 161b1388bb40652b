/*
 * Title and content pair for a grid cell; the title is fixed at construction, while setContent can
 * replace the content later.
 */
package gnnt.MEBS.vendue.m6.vo;

/**
 * 网格中的一项：标题与内容
 */
public class FirmItem {
    private String title;
    private String content;

    public FirmItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
