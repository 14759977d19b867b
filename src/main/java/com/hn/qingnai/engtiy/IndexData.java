/*
 * Groups two app strings, app_version and app_apk_url, with six DataPageInfo sections such as
 * INDEX_BANNER and SLOGAN, each with a plain getter and setter. Only getApp_version passes its
 * value through optString. Every other getter returns its field as stored, so each one yields null
 * until its setter has run.
 */
package com.hn.qingnai.engtiy;

public class IndexData extends BaseBean{
    private String app_version;
    private String app_apk_url;
    private DataPageInfo INDEX_BANNER;
    private DataPageInfo SLOGAN;
    private DataPageInfo INDEX_SUCCESS_CASE;

    private DataPageInfo INDEX_DIETITION_CLASS;
    private DataPageInfo INDEX_WEIGHT_LOSS_TIPS;
    private DataPageInfo INDEX_WEIGHT_LOSS_RECIPI;

    public DataPageInfo getINDEX_SUCCESS_CASE() {
        return INDEX_SUCCESS_CASE;
    }

    public void setINDEX_SUCCESS_CASE(DataPageInfo INDEX_SUCCESS_CASE) {
        this.INDEX_SUCCESS_CASE = INDEX_SUCCESS_CASE;
    }

    /**
     * Skips the optString step that getApp_version applies, so a value that was never set comes
     * back as null.
     */
    public String getApp_apk_url() {
        return app_apk_url;
    }

    public void setApp_apk_url(String app_apk_url) {
        this.app_apk_url = app_apk_url;
    }

    public String getApp_version() {
        return optString(app_version);
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    /**
     * Returns the section held in the field spelled INDEX_WEIGHT_LOSS_RECIPI; the getter and
     * setter names follow the same spelling.
     */
    public DataPageInfo getINDEX_WEIGHT_LOSS_RECIPI() {
        return INDEX_WEIGHT_LOSS_RECIPI;
    }

    public void setINDEX_WEIGHT_LOSS_RECIPI(DataPageInfo INDEX_WEIGHT_LOSS_RECIPI) {
        this.INDEX_WEIGHT_LOSS_RECIPI = INDEX_WEIGHT_LOSS_RECIPI;
    }

    public DataPageInfo getINDEX_WEIGHT_LOSS_TIPS() {
        return INDEX_WEIGHT_LOSS_TIPS;
    }

    public void setINDEX_WEIGHT_LOSS_TIPS(DataPageInfo INDEX_WEIGHT_LOSS_TIPS) {
        this.INDEX_WEIGHT_LOSS_TIPS = INDEX_WEIGHT_LOSS_TIPS;
    }

    public DataPageInfo getSLOGAN() {
        return SLOGAN;
    }

    public void setSLOGAN(DataPageInfo SLOGAN) {
        this.SLOGAN = SLOGAN;
    }

    public DataPageInfo getINDEX_DIETITION_CLASS() {
        return INDEX_DIETITION_CLASS;
    }

    public void setINDEX_DIETITION_CLASS(DataPageInfo INDEX_DIETITION_CLASS) {
        this.INDEX_DIETITION_CLASS = INDEX_DIETITION_CLASS;
    }

    public DataPageInfo getINDEX_BANNER() {
        return INDEX_BANNER;
    }

    public void setINDEX_BANNER(DataPageInfo INDEX_BANNER) {
        this.INDEX_BANNER = INDEX_BANNER;
    }
}
