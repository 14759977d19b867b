/*
 * Carries the details of an available app update: a setting flag, a force-update code, the new
 * version's text and description, its size and an update address. The constructor sets all six
 * values together, and setters can replace them one at a time. Every getter sends its field
 * through an inherited opt helper (optBoolean, optInteger or optString) rather than returning it
 * raw.
 */
package com.hn.qingnai.engtiy;

public class AppUpdateEvent extends BaseBean {
    private boolean isSetting = false;
    /**
     * The default 0 here is always overwritten by the only constructor, so a caller that passes
     * null leaves this field null.
     */
    private Integer isForceUpdate = 0;// 是否强制更新
    private String newVersion;// 新版本号
    private String newVersionInfo;// 新版本信息
    private Integer newVersionSize;// 新版本大小
    private String updateUrl;//更新地址

    public AppUpdateEvent(boolean isSetting, Integer isForceUpdate, String newVersion, String newVersionInfo, Integer newVersionSize, String updateUrl) {
        this.isSetting = isSetting;
        this.isForceUpdate = isForceUpdate;
        this.newVersion = newVersion;
        this.newVersionInfo = newVersionInfo;
        this.newVersionSize = newVersionSize;
        this.updateUrl = updateUrl;
    }

    public boolean isSetting() {
        return optBoolean(isSetting);
    }

    public Integer getIsForceUpdate() {
        return optInteger(isForceUpdate);
    }

    public String getNewVersion() {
        return optString(newVersion);
    }

    public String getNewVersionInfo() {
        return optString(newVersionInfo);
    }

    public Integer getNewVersionSize() {
        return optInteger(newVersionSize);
    }

    public String getUpdateUrl() {
        return optString(updateUrl);
    }

    public void setSetting(boolean setting) {
        isSetting = setting;
    }

    public void setIsForceUpdate(Integer isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public void setNewVersionInfo(String newVersionInfo) {
        this.newVersionInfo = newVersionInfo;
    }

    public void setNewVersionSize(Integer newVersionSize) {
        this.newVersionSize = newVersionSize;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }
}
