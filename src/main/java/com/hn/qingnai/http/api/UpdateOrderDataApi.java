/*
 * Updates an order's status through Configs.API_UPDATE_ORDER_STATUS using order_id, uid and
 * status.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 支付成功回调
 */
public final class UpdateOrderDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_UPDATE_ORDER_STATUS;
    }
    private int order_id;
    private int uid;
    /**
     * status is a plain int code whose values are not defined in this class. If it is not set, it
     * holds 0, as do the other two fields.
     */
    private int status;

    public UpdateOrderDataApi setOrder_id(int order_id) {
        this.order_id = order_id;
        return this;
    }

    public UpdateOrderDataApi setUid(int uid) {
        this.uid = uid;
        return this;
    }
    public UpdateOrderDataApi setStatus(int status) {
        this.status = status;
        return this;
    }


    public final class Bean  {


    }
}
