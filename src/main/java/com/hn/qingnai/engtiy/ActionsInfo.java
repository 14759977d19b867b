/*
 * Pairs a key string with an action string; each getter passes its field through the inherited
 * optString helper rather than returning it raw.
 */
package com.hn.qingnai.engtiy;

public class ActionsInfo extends BaseBean{
    private String key;
    private String action;

    public String getKey() {
        return optString(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAction() {
        return optString(action);
    }

    public void setAction(String action) {
        this.action = action;
    }
}
