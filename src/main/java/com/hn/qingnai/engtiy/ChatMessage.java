package com.hn.qingnai.engtiy;

/**
 * 对话列表中的一条消息
 */
public class ChatMessage extends BaseBean {

    private final String message;
    private final HealthInfo healthInfo;
    private final int type; // 0 用户，其它为营养师
    private final int msgType; // 0 文字消息
    private boolean showText;

    public ChatMessage(String message, HealthInfo healthInfo, int type, int msgType) {
        this.message = message;
        this.healthInfo = healthInfo;
        this.type = type;
        this.msgType = msgType;
    }

    public String getMessage() {
        return optString(message);
    }

    public HealthInfo getHealthInfo() {
        return healthInfo;
    }

    public int getType() {
        return type;
    }

    public int getMsgType() {
        return msgType;
    }

    public boolean isShowText() {
        return showText;
    }
}
