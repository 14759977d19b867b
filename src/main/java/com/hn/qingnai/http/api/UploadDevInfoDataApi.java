/*
 * Reports device details to Configs.API_UPLOAD_DEV_INFO: a device type, brand, oaid and dev_uid,
 * each stored by a chained setter.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 用户发送设备ID
 */
public final class UploadDevInfoDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_UPLOAD_DEV_INFO;
    }
    /**
     * All four are Strings and stay null until their setter runs. The setters store whatever they
     * are given without any checks.
     */
    private String dev_type;
    private String dev_brand;
    private String oaid;
    private String dev_uid;
    public UploadDevInfoDataApi setDev_type(String dev_type) {
        this.dev_type = dev_type;
        return this;
    }public UploadDevInfoDataApi setDev_brand(String dev_brand) {
        this.dev_brand = dev_brand;
        return this;
    }
    public UploadDevInfoDataApi setOaid(String oaid) {
        this.oaid = oaid;
        return this;
    }
    public UploadDevInfoDataApi setDev_uid(String dev_uid) {
        this.dev_uid = dev_uid;
        return this;
    }


    public final class Bean  {


    }
}
