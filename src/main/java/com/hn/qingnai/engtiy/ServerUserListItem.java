/*
 * Bean for one list entry with a name, a service count, a description, a speciality, an int
 * drawable value and an optional action string. Instances come only from its two constructors, the
 * longer of which also sets action, and setters can change any field afterwards. String getters
 * pass through the inherited optString, while serviceNum and drawable are returned as stored.
 */
package com.hn.qingnai.engtiy;

public class ServerUserListItem extends BaseBean {

    /* 名字 name 服务次数 serviceNum 介绍 describe 擅长 speciality */
    private String name;
    private int serviceNum;
    private String describe;
    private String speciality;
    /**
     * Plain int with no fallback; both constructors require it.
     */
    private int drawable;
    private String action;

    /**
     * action is null for items built with the five-argument constructor until setAction is called,
     * and that null is what optString receives here.
     */
    public String getAction() {
        return optString(action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return optString(name);
    }

    public int getServiceNum() {
        return serviceNum;
    }

    public String getDescribe() {
        return optString(describe);
    }

    public String getSpeciality() {
        return optString(speciality);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServiceNum(int serviceNum) {
        this.serviceNum = serviceNum;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public ServerUserListItem(String name, int serviceNum, String describe, String speciality, int drawable) {
        this.name = name;
        this.serviceNum = serviceNum;
        this.describe = describe;
        this.speciality = speciality;
        this.drawable = drawable;
    }

    public ServerUserListItem(String name, int serviceNum, String describe, String speciality, int drawable, String action) {
        this.name = name;
        this.serviceNum = serviceNum;
        this.describe = describe;
        this.speciality = speciality;
        this.drawable = drawable;
        this.action = action;
    }
}
