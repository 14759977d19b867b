package com.hn.qingnai.engtiy;

/**
 * 功能菜单条目（图标 + 名称 + 跳转 action + 统计事件 id）
 */
public class FunctionListItem extends BaseBean {

    private int drawable; // 图标资源
    private String name; // 名称
    private String action; // 跳转 action（路由、关键字或链接）
    protected String eventId; // 统计事件 id

    public FunctionListItem(int drawable, String name) {
        this.drawable = drawable;
        this.name = name;
    }

    public FunctionListItem(int drawable, String name, String action) {
        this(drawable, name);
        this.action = action;
    }

    public FunctionListItem(int drawable, String name, String action, String eventId) {
        this(drawable, name, action);
        this.eventId = eventId;
    }

    public int getDrawable() {
        return drawable;
    }

    public String getName() {
        return optString(name);
    }

    public String getAction() {
        return optString(action);
    }

    public String getEventId() {
        return optString(eventId);
    }
}
