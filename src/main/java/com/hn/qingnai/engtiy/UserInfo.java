/*
 * Bean for a user's image URL, name and uid, each read through the inherited optString or
 * optInteger.
 */
package com.hn.qingnai.engtiy;

public class UserInfo extends BaseBean {

    private String imgUrl;
    private String name;
    private Integer uid;

    public String getImgUrl() {
        return optString(imgUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        // The fallback is rebuilt on each call from a fixed prefix plus getUid(), so uid 12 yields
        // the prefix followed by "12".
        return optString(name, "轻奈00" + getUid());
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getUid() {
        return optInteger(uid,0);
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }
}
