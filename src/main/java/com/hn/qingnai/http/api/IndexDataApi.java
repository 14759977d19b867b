/*
 * Home summary request to Configs.API_INDEX that carries no fields of its own.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 首页
 */
public final class IndexDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_INDEX;
    }


    public final class Bean  {


    }
}
