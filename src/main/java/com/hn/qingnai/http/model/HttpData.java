package com.hn.qingnai.http.model;

/**
 *    desc   : 统一接口数据结构 {"code": 200, "msg": "...", "data": ...}
 */
public class HttpData<T> {

    /** 请求成功的返回码 */
    public static final int SUCCESS_CODE = 200;

    /** 返回码 */
    private int code;
    /** 提示语 */
    private String msg;
    /** 数据 */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * 是否请求成功
     */
    public boolean isRequestSucceed() {
        return code == SUCCESS_CODE;
    }
}
