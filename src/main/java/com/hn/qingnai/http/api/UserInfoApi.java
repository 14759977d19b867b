/*
 * User-info request to Configs.API_USER_INFO, the only path outside phone/v1, with no fields of
 * its own.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 用户信息
 */
public final class UserInfoApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_USER_INFO;
    }

    public final class Bean  {


    }
}
