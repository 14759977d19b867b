package com.hn.qingnai.http.model;

import com.hjq.http.config.IRequestServer;
import com.hn.qingnai.other.AppConfig;

/**
 *    desc   : 服务器配置
 */
public class RequestServer implements IRequestServer {

    @Override
    public String getHost() {
        return AppConfig.getHostUrl();
    }
}
