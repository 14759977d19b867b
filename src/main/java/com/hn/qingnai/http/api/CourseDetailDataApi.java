/*
 * Detail request to Configs.API_COURSE_DETAIL_ID that carries a dietitian value in place of an id.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 功法详情
 */
public final class CourseDetailDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return Configs.API_COURSE_DETAIL_ID;
    }
    /**
     * Boxed, so it stays null until setDietitian runs.
     */
    private Integer  dietitian;
    public CourseDetailDataApi setDietitian(Integer dietitian) {
        this.dietitian = dietitian;
        return this;
    }



    public final class Bean  {


    }
}
