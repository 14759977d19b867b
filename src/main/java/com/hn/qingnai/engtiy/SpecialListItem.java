package com.hn.qingnai.engtiy;

public class SpecialListItem extends FunctionListItem {

    private int background; // 背景
    private String title; // 标题
    private int titleColor; // 标题颜色

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public String getTitle() {
        return optString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public SpecialListItem(int id, String name) {
        super(id, name);
    }

    public SpecialListItem(int id, String name, int background) {
        super(id, name);
        this.background = background;
    }

    public SpecialListItem(int id, String name, int background, String title) {
        super(id, name);
        this.background = background;
        this.title = title;
    }

    public SpecialListItem(int id, String name, int background, String title, String subtitle) {
        super(id, name, subtitle);
        this.background = background;
        this.title = title;
    }

    public SpecialListItem(int id, String name, int background, String title, String subtitle, String eventId) {
        super(id, name, subtitle);
        this.background = background;
        this.title = title;
        this.eventId = eventId;
    }

    public SpecialListItem(int id, String name, int background, String title, String subtitle, String eventId, int titleColor) {
        super(id, name, subtitle);
        this.background = background;
        this.title = title;
        this.eventId = eventId;
        this.titleColor = titleColor;
    }

}
