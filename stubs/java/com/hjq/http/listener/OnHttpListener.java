/* Stand-in for EasyHttp (no Maven Central release): the callbacks of a request, all called on the main thread. */
package com.hjq.http.listener;

import okhttp3.Call;

public interface OnHttpListener<T> {

    /**
     * The request is about to be sent.
     */
    default void onStart(Call call) {
        // optional
    }

    /**
     * The request succeeded; result is what the request handler made of the response.
     */
    void onSucceed(T result);

    /**
     * The request failed (network error, server error or a reply the handler refused).
     */
    void onFail(Exception e);

    /**
     * The request is over (after onSucceed or onFail).
     */
    default void onEnd(Call call) {
        // optional
    }
}
