/*
 * Requests one user's address list from Configs.API_ADDRESS_LIST.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 地址列表
 */
public final class AddressListDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return Configs.API_ADDRESS_LIST;
    }
    /**
     * The only field; as an int it is 0 if setUid is never called.
     */
    private int uid;
    public AddressListDataApi setUid(int uid) {
        this.uid = uid;
        return this;
    }


    public final class Bean  {


    }
}
