/*
 * Requests a detail by id from Configs.API_COURSE_DETAIL_ID, the same path that
 * CourseDetailDataApi uses with a dietitian field.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 功法详情
 */
public final class CourseDetailDataByIdApi implements IRequestApi {

    @Override
    public String getApi() {
        return Configs.API_COURSE_DETAIL_ID;
    }
    private Integer id;
    public CourseDetailDataByIdApi setId(Integer  id) {
        this.id = id;
        return this;
    }



    public final class Bean  {


    }
}
