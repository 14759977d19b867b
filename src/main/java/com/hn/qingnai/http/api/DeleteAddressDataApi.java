/*
 * Deletes one address, chosen by id, through Configs.API_DELETE_ADDRESS.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 删除地址
 */
public final class DeleteAddressDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return Configs.API_DELETE_ADDRESS;
    }
    /**
     * An int, so it holds 0 when setId is never called.
     */
    private int id;
    public DeleteAddressDataApi setId(int id) {
        this.id = id;
        return this;
    }


    public final class Bean  {


    }
}
