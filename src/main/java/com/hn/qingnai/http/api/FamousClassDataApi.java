/*
 * Category request to Configs.API_COURSE_CATE with a single name field, set through a chained
 * setter that returns this.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 滑动列表
 */
public final class FamousClassDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_COURSE_CATE;
    }
    private String name;

    public FamousClassDataApi setName(String name) {
        this.name = name;
        return this;
    }

    public final class Bean  {


    }
}
