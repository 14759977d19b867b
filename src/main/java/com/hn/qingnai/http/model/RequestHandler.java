package com.hn.qingnai.http.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonParseException;
import com.hjq.gson.factory.GsonFactory;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 *    desc   : 请求处理类：把服务器返回的 JSON 解析成回调的类型；返回码不是 200 的回复和网络错误都走 onFail
 */
public final class RequestHandler implements IRequestHandler {

    private final Application mApplication;

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        if (!response.isSuccessful()) {
            throw new ResultException("服务器响应异常（" + response.code() + "），请稍后再试", null);
        }
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";

        Object result;
        try {
            result = GsonFactory.getSingletonGson().fromJson(text, type);
        } catch (JsonParseException e) {
            throw new ResultException("数据解析异常，请稍后再试", null, e);
        }
        if (result == null) {
            throw new ResultException("服务器没有返回数据，请稍后再试", null);
        }
        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (!model.isRequestSucceed()) {
                String msg = model.getMsg() != null && !model.getMsg().isEmpty()
                        ? model.getMsg() : "请求失败（" + model.getCode() + "）";
                throw new ResultException(msg, model);
            }
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        if (e instanceof ResultException) {
            return e;
        }
        String message;
        if (e instanceof SocketTimeoutException) {
            message = "服务器请求超时，请稍后再试";
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            message = isNetworkAvailable() ? "服务器连接失败，请稍后再试" : "网络连接失败，请检查网络";
        } else if (e instanceof IOException && "Canceled".equalsIgnoreCase(e.getMessage())) {
            message = "请求已取消";
        } else if (e instanceof IOException) {
            message = "网络请求异常，请稍后再试";
        } else if (e instanceof JsonParseException) {
            message = "数据解析异常，请稍后再试";
        } else {
            message = e.getMessage() != null ? e.getMessage() : "请求出错，请稍后再试";
        }
        return new ResultException(message, null, e);
    }

    /**
     * 当前是否有可用的网络
     */
    @SuppressWarnings("deprecation")
    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager manager = (ConnectivityManager) mApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /**
     * 请求失败：message 是给用户看的提示，httpData 是服务器的回复（没有回复时为 null）
     */
    public static final class ResultException extends Exception {

        private final HttpData<?> mHttpData;

        public ResultException(String message, HttpData<?> httpData) {
            super(message);
            mHttpData = httpData;
        }

        public ResultException(String message, HttpData<?> httpData, Throwable cause) {
            super(message, cause);
            mHttpData = httpData;
        }

        public HttpData<?> getHttpData() {
            return mHttpData;
        }
    }
}
