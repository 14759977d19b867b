/*
 * Edits an existing address through Configs.API_UPDATE_ADDRESS. It carries the same fields as
 * AddAddressDataApi plus an id, and every setter returns this for chaining.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 修改地址
 */
public final class UpdateAddressDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return Configs.API_UPDATE_ADDRESS;
    }
    /**
     * id, uid and defaults are ints, so any that are not set hold 0, while the String fields stay
     * null instead.
     */
    private int id;
    private int uid;
    private String telephone;
    private int defaults;
    private String name;
    private String address;

    public UpdateAddressDataApi setId(int id) {
        this.id = id;
        return this;
    }public UpdateAddressDataApi setUid(int uid) {
        this.uid = uid;
        return this;
    }
    public UpdateAddressDataApi setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }
    public UpdateAddressDataApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public UpdateAddressDataApi setName(String name) {
        this.name = name;
        return this;
    }
    public UpdateAddressDataApi setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }


    public final class Bean  {


    }
}
