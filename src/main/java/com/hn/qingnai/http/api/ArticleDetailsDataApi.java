/*
 * Detail request by id against Configs.API_COURSE_DETAIL, the same path CourseDetailDataByIdApi
 * reaches through API_COURSE_DETAIL_ID.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 细胞详情
 */
public final class ArticleDetailsDataApi implements IRequestApi {


    @Override
    public String getApi() {
        return Configs.API_COURSE_DETAIL;
    }
    private Integer id;

    public ArticleDetailsDataApi setId(Integer id) {
        this.id = id;
        return this;
    }


    public final class Bean  {


    }
}
