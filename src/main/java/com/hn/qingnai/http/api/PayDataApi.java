/*
 * Creates a WeChat Pay request at Configs.API_WECHAT_PAY for one goods item. It carries user,
 * goods, quantity, address and note fields, each set through a chained setter.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 创建微信支付
 */
public final class PayDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return Configs.API_WECHAT_PAY;
    }
    /**
     * The ids and num are primitive ints, so any setter left uncalled leaves 0 in its field, while
     * note stays null.
     */
    private int uid;
    private int goods_id;
    private int num;
    private String note;
    private int address_id;
   public PayDataApi setNote(String note) {
        this.note = note;
        return this;
    }
    public PayDataApi setNum(int num) {
        this.num = num;
        return this;
    }
    public PayDataApi setUid(int uid) {
        this.uid = uid;
        return this;
    }
    public PayDataApi setGoods_id(int goods_id) {
        this.goods_id = goods_id;
        return this;
    }
    public PayDataApi setAddress_id(int address_id) {
        this.address_id = address_id;
        return this;
    }

    public final class Bean  {


    }
}
