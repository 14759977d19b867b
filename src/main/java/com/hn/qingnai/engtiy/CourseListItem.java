/*
 * A FunctionListItem entry that adds a title and a view count; the five-argument constructor also
 * forwards an action string to the three-argument parent constructor.
 */
package com.hn.qingnai.engtiy;

public class CourseListItem extends FunctionListItem {
    private String title;
    private int seeNum;

    public String getTitle() {
        return optString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A primitive int, so when the two-argument constructor is used it reads 0 rather than null.
     */
    public int getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(int seeNum) {
        this.seeNum = seeNum;
    }

    public CourseListItem(int drawable, String name) {
        super(drawable, name);
    }

    public CourseListItem(int drawable, String name, String title, int seeNum) {
        super(drawable, name);
        this.title = title;
        this.seeNum = seeNum;
    }

    public CourseListItem(int drawable, String name, String action, String title, int seeNum) {
        super(drawable,name,action);
        this.title = title;
        this.seeNum = seeNum;
    }
}
