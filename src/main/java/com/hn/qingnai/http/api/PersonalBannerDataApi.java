/*
 * Paged list request for the personal page. It sends type and page to Configs.API_COURSE_LIST, the
 * same path and fields as ActivityDataApi.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 个人四个图分页列表
 */
public final class PersonalBannerDataApi implements IRequestApi {
    @Override
    public String getApi() {
        return Configs.API_COURSE_LIST;
    }
    private String type;
    /**
     * Boxed, so page stays null rather than 0 when setPage is skipped.
     */
    private Integer page;
    public PersonalBannerDataApi setType(String type) {
        this.type = type;
        return this;
    }
    public PersonalBannerDataApi setPage(Integer   page) {
        this.page = page;
        return this;
    }
    public final class Bean  {


    }
}
