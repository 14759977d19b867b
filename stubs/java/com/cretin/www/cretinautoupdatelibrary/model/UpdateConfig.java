/* Stand-in for AutoUpdateProject (no Maven Central release): update settings (fluent setters). */
package com.cretin.www.cretinautoupdatelibrary.model;

import com.cretin.www.cretinautoupdatelibrary.config.TypeConfig;

public class UpdateConfig {

    private boolean debug;
    private int dataSourceType = TypeConfig.DATA_SOURCE_TYPE_MODEL;
    private boolean showNotification = true;
    private int notificationIconRes;
    private int uiThemeType;
    private boolean autoDownloadBackground;
    private Class<?> customActivityClass;
    private boolean needFileMD5Check;

    public UpdateConfig() {
    }

    /** Logs the check and download steps (tag "AppUpdate"). */
    public UpdateConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    /** Shows the download progress in a notification. */
    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setNotificationIconRes(int notificationIconRes) {
        this.notificationIconRes = notificationIconRes;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    /** Downloads right away without asking. */
    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    /** Activity started for TypeConfig.UI_THEME_CUSTOM. */
    public UpdateConfig setCustomActivityClass(Class<?> customActivityClass) {
        this.customActivityClass = customActivityClass;
        return this;
    }

    /** Kept for the app's call; DownloadInfo carries no checksum here, so there is nothing to compare. */
    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public int getNotificationIconRes() {
        return notificationIconRes;
    }

    public int getUiThemeType() {
        return uiThemeType;
    }

    public boolean isAutoDownloadBackground() {
        return autoDownloadBackground;
    }

    public Class<?> getCustomActivityClass() {
        return customActivityClass;
    }

    public boolean isNeedFileMD5Check() {
        return needFileMD5Check;
    }
}
