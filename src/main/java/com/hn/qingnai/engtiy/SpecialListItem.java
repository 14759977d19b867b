/*
 * Extends FunctionListItem with a background, a title and a title colour, set through constructors
 * that each take one more argument. The first three pass only drawable and name to the parent, and
 * the last three also pass action. eventId is inherited, and only the two widest constructors
 * assign it.
 */
package com.hn.qingnai.engtiy;

public class SpecialListItem extends FunctionListItem {

    private int background; // 背景
    private String title; // 标题
    /**
     * Only the widest constructor or setTitleColor sets this, so any other constructor leaves it
     * 0.
     */
    private int titleColor; // 标题颜色

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /**
     * Goes through the inherited optString, while the int getters return their fields directly.
     */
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

    /**
     * Fills only the parent's drawable and name, so background and titleColor stay 0 and title
     * stays unset.
     */
    public SpecialListItem(int drawable, String name) {
        super(drawable, name);
    }

    public SpecialListItem(int drawable, String name, int background) {
        super(drawable, name);
        this.background = background;
    }

    public SpecialListItem(int drawable, String name, int background, String title) {
        super(drawable, name);
        this.background = background;
        this.title = title;
    }

    public SpecialListItem(int drawable, String name, int background, String title, String action) {
        super(drawable, name, action);
        this.background = background;
        this.title = title;
    }

    public SpecialListItem(int drawable, String name, int background, String title, String action, String eventId) {
        super(drawable, name, action);
        this.background = background;
        this.title = title;
        this.eventId = eventId;
    }

    public SpecialListItem(int drawable, String name, int background, String title, String action, String eventId, int titleColor) {
        super(drawable, name, action);
        this.background = background;
        this.title = title;
        this.eventId = eventId;
        this.titleColor = titleColor;
    }

}
