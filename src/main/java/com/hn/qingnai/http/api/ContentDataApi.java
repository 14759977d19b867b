/*
 * Complaint or suggestion request to Configs.API_APP_COMPLAINT that carries uuid and content, both
 * set through chained setters.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

import java.util.List;

/**
 * 添加投诉
 */
public final class ContentDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_APP_COMPLAINT;
    }
    private String uuid;

    public ContentDataApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
    private String content;

    public ContentDataApi setContent(String content) {
        this.content = content;
        return this;
    }


    /**
     * Unlike the other Bean classes here, this one has a raw List data field with a getter and
     * setter, so its elements carry no declared type.
     */
    public final class Bean  {
        List data;

        public List getData() {
            return data;
        }

        public void setData(List data) {
            this.data = data;
        }
    }
}
