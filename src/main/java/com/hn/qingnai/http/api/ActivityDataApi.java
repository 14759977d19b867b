/*
 * Paged list request to Configs.API_COURSE_LIST; the chained setters fill type and page.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 滑动列表
 */
public final class ActivityDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_COURSE_LIST;
    }
    private String type;
    /**
     * Boxed Integer, so an unset page stays null rather than 0.
     */
    private Integer page;
    public ActivityDataApi setType(String type) {
        this.type = type;
        return this;
    }
    public ActivityDataApi setPage(Integer  page) {
        this.page = page;
        return this;
    }


    public final class Bean  {


    }
}
