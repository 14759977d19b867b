/*
 * Submits questionnaire answers to Configs.API_SUBMIT_EXAM with answer, uuid and type.
 */
package com.hn.qingnai.http.api;

import com.hjq.http.config.IRequestApi;
import com.hn.qingnai.http.Configs;

/**
 * 我的体质调查问卷
 */
public final class MyConstitutionDataApi implements IRequestApi {

    @Override
    public String getApi() {
        return Configs.API_SUBMIT_EXAM;
    }
    /**
     * These fields start with defaults rather than null: answer and uuid are empty strings and
     * type is 2. A caller that sets only the answer therefore still carries type 2.
     */
    String answer="";
    String uuid="";
    Integer type=2;

    public MyConstitutionDataApi setAnswer(String answer) {
        this.answer = answer;
        return this;
    }public MyConstitutionDataApi setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }
    public MyConstitutionDataApi setType(Integer type) {
        this.type = type;
        return this;
    }


    public final class Bean  {


    }
}
