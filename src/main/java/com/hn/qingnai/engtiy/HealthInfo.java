package com.hn.qingnai.engtiy;

import java.util.List;

/**
 * 对话脚本中的一步（healthInfoMap 的值）
 */
public class HealthInfo extends BaseBean {

    private String name;
    private String title; // 营养师的消息
    private String strongText; // 消息中高亮的文字
    private String imgUrl;
    private boolean isAutoJump;
    private String nextJump; // 下一步的 key
    private List<Option> optionList; // 回答选项
    private String key; // 本地：本步在 healthInfoMap 中的 key
    private String cover; // 本地：营养师头像

    public String getName() {
        return optString(name);
    }

    public String getTitle() {
        return optString(title);
    }

    public String getStrongText() {
        return optString(strongText);
    }

    public String getImgUrl() {
        return optString(imgUrl);
    }

    public boolean isAutoJump() {
        return isAutoJump;
    }

    public String getNextJump() {
        return optString(nextJump);
    }

    public List<Option> getOptionList() {
        return optionList;
    }

    public String getKey() {
        return optString(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCover() {
        return optString(cover);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}
