/*
 * A list entry built on FunctionListItem's drawable and name that adds a title and a starts
 * string; the constructors differ only in which of these two extras they set.
 */
package com.hn.qingnai.engtiy;

public class ActivityListItem extends FunctionListItem {
    private String title;
    private String starts;

    public String getTitle() {
        return title;
    }

    /**
     * Unlike getTitle, this returns "" for a null, blank or "null" value.
     */
    public String getStarts() {
        return optString(starts);
    }

    public void setStarts(String starts) {
        this.starts = starts;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ActivityListItem(int drawable, String name) {
        super(drawable, name);
    }

    public ActivityListItem(int drawable, String name, String title) {
        super(drawable, name);
        this.title = title;
    }

    public ActivityListItem(int drawable, String name, String title, String starts) {
        super(drawable, name);
        this.title = title;
        this.starts = starts;
    }
}
