/* Stand-in for AutoUpdateProject (no Maven Central release): the offered version (fluent setters). */
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    private String apkUrl;
    private long fileSize;
    private String prodVersionName;
    private int prodVersionCode;
    private int forceUpdateFlag;
    private String updateLog;

    public DownloadInfo() {
    }

    public DownloadInfo setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    /** Size in bytes; used for the progress when the server sends no Content-Length. */
    public DownloadInfo setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadInfo setProdVersionName(String prodVersionName) {
        this.prodVersionName = prodVersionName;
        return this;
    }

    public DownloadInfo setProdVersionCode(int prodVersionCode) {
        this.prodVersionCode = prodVersionCode;
        return this;
    }

    /** 0 = the user may postpone; anything else forces the update. */
    public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
        this.forceUpdateFlag = forceUpdateFlag;
        return this;
    }

    public DownloadInfo setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
        return this;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getProdVersionName() {
        return prodVersionName;
    }

    public int getProdVersionCode() {
        return prodVersionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdateFlag != 0;
    }

    public String getUpdateLog() {
        return updateLog;
    }
}
