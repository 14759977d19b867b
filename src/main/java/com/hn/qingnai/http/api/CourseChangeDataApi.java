/*
 * Sends an id and an action code to Configs.API_COURSE_CHANGE. Both are boxed Integers set through
 * chained setters.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 统计
 */
public final class CourseChangeDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return Configs.API_COURSE_CHANGE;
    }
    private Integer id;
    /**
     * Stays null if setAction is never called, and likewise id without setId.
     */
    private Integer action;
     public CourseChangeDataApi setId(Integer id) {
        this.id = id;
        return this;
    }public CourseChangeDataApi setAction(Integer action) {
        this.action = action;
        return this;
    }


    public final class Bean {
    }
}
