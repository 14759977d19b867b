/*
 * Paged list request keyed by id and sent to Configs.API_VIDEO_COURSE_LIST. setId and setPage
 * chain and may be called in either order.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 滑动列表
 */
public final class ClassVideoListDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_VIDEO_COURSE_LIST;
    }
    /**
     * Both fields are boxed, so each one stays null until its setter is called.
     */
    private Integer id;
    private Integer page;
    public ClassVideoListDataApi setId(Integer id) {
        this.id = id;
        return this;
    }
    public ClassVideoListDataApi setPage(Integer  page) {
        this.page = page;
        return this;
    }


    public final class Bean  {


    }
}
