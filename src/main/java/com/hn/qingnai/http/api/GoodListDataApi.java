/*
 * Paged goods-list request to Configs.API_GOODS_LIST; page is its only field.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 商品列表
 */
public final class GoodListDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return Configs.API_GOODS_LIST;
    }
    /**
     * Boxed Integer, null until setPage is called.
     */
    private Integer page;
    public GoodListDataApi setPage(Integer page) {
        this.page = page;
        return this;
    }

    public final class Bean  {


    }
}
