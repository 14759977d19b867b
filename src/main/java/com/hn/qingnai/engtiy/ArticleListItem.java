/*
 * A FunctionListItem entry with an added title and flag string, each set by the wider constructors
 * or later through setters.
 */
package com.hn.qingnai.engtiy;

public class ArticleListItem extends FunctionListItem {
    private String title;
    private String flag;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * Filtered through optString, so null, whitespace or "null" comes back as "", while getFlag
     * returns its field unchanged.
     */
    public String getTitle() {
        return optString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArticleListItem(int drawable, String name) {
        super(drawable, name);
    }

    public ArticleListItem(int drawable, String name, String title) {
        super(drawable, name);
        this.title = title;
    }

    public ArticleListItem(int drawable, String name, String title, String flag) {
        super(drawable, name);
        this.title = title;
        this.flag = flag;
    }
}
