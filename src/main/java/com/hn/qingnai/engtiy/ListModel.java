package com.hn.qingnai.engtiy;

/**
 * 版本更新弹窗的配置
 */
public class ListModel extends BaseBean {

    /**
     * Primitive fields, so any value never set reads as false or 0. forceUpdate and checkFileMD5
     * can only be written here, and autoUpdateBackground can only be read.
     */
    private boolean forceUpdate; // 强制更新
    private int uiTypeValue; // 更新弹窗 UI 类型
    private boolean checkFileMD5; // 校验安装包 MD5
    private int sourceTypeValue; // 下载方式
    private boolean autoUpdateBackground; // 后台下载

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getUiTypeValue() {
        return uiTypeValue;
    }

    public void setUiTypeValue(int uiTypeValue) {
        this.uiTypeValue = uiTypeValue;
    }

    public void setCheckFileMD5(boolean checkFileMD5) {
        this.checkFileMD5 = checkFileMD5;
    }

    public int getSourceTypeValue() {
        return sourceTypeValue;
    }

    public void setSourceTypeValue(int sourceTypeValue) {
        this.sourceTypeValue = sourceTypeValue;
    }

    public boolean isAutoUpdateBackground() {
        return autoUpdateBackground;
    }
}
