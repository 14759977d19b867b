/*
 * Builds an add-address request for Configs.API_ADD_ADDRESS. Each setter stores one field and
 * returns this, so a caller can chain uid, name, telephone, address and defaults in any order.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 添加地址
 */
public final class AddAddressDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return Configs.API_ADD_ADDRESS;
    }
    /**
     * uid and defaults are primitive ints and hold 0 when their setters are never called, while
     * the String fields stay null.
     */
    private int uid;
    private String telephone;
    private int defaults;
    private String name;
    private String address;

    public AddAddressDataApi setUid(int uid) {
        this.uid = uid;
        return this;
    }
    public AddAddressDataApi setTelephone(String telephone) {
        this.telephone = telephone;
        return this;
    }
    public AddAddressDataApi setAddress(String address) {
        this.address = address;
        return this;
    }

    public AddAddressDataApi setName(String name) {
        this.name = name;
        return this;
    }
    public AddAddressDataApi setDefaults(int defaults) {
        this.defaults = defaults;
        return this;
    }


    public final class Bean  {


    }
}
