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

    public int getSeeNum() {
        return seeNum;
    }

    public void setSeeNum(int seeNum) {
        this.seeNum = seeNum;
    }

    public CourseListItem(int viewType, String name) {
        super(viewType, name);
    }

    public CourseListItem(int viewType, String name, String title, int seeNum) {
        super(viewType, name);
        this.title = title;
        this.seeNum = seeNum;
    }

    public CourseListItem(int viewType, String name, String subName, String title, int seeNum) {
        super(viewType,name,subName);
        this.title = title;
        this.seeNum = seeNum;
    }
}
