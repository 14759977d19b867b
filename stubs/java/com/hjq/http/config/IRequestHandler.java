/* Stand-in for EasyHttp (no Maven Central release): turns a response into the callback's type, and errors into one exception. */
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

public interface IRequestHandler {

    /**
     * Called off the main thread with the response; returns the object handed to onSucceed.
     * Throwing sends the request to {@link #requestFail}.
     */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /**
     * Called off the main thread with the failure; returns the exception handed to onFail.
     */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
