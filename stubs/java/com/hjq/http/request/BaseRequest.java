/* Stand-in for EasyHttp (no Maven Central release): builds a request from an API object, runs it with OkHttp off the main thread
 * and reports the result on the main thread while the lifecycle owner is alive. */
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.config.IRequestServer;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpHeaders;
import com.hjq.http.model.HttpParams;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<T extends BaseRequest<?>> {

    private static final String LOG_TAG = "EasyHttp";

    /** Pause before a timed-out request is sent again. */
    private static final long RETRY_DELAY_MILLIS = 2000;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "EasyHttp");
        thread.setDaemon(true);
        return thread;
    });

    private final LifecycleOwner mLifecycleOwner;
    private IRequestApi mRequestApi;
    private IRequestServer mRequestServer;

    protected BaseRequest(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public T api(IRequestApi api) {
        mRequestApi = api;
        return (T) this;
    }

    /**
     * Sends this request to the given server instead of the global one.
     */
    public T server(IRequestServer server) {
        mRequestServer = server;
        return (T) this;
    }

    protected abstract String getRequestMethod();

    /**
     * Adds the URL and the parameters (query string or body) to the request.
     */
    protected abstract void createRequest(Request.Builder builder, HttpUrl url, HttpParams params);

    /**
     * Sends the request; the listener hears about it on the main thread.
     */
    public void request(OnHttpListener<?> listener) {
        new RequestCall((OnHttpListener<Object>) listener).start();
    }

    private Request buildRequest(EasyConfig config) throws IllegalAccessException {
        IRequestServer server = mRequestServer != null ? mRequestServer : config.getServer();
        String host = server.getHost() != null ? server.getHost() : "";
        String api = mRequestApi.getApi() != null ? mRequestApi.getApi() : "";

        HttpParams params = new HttpParams();
        HttpHeaders headers = new HttpHeaders();
        for (Class<?> clazz = mRequestApi.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // skip constants and fields the compiler adds (this$0, val$x)
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(mRequestApi);
                if (value != null && !params.getParams().containsKey(field.getName())) {
                    params.put(field.getName(), value);
                }
            }
        }
        if (config.getInterceptor() != null) {
            config.getInterceptor().interceptArguments(mRequestApi, params, headers);
        }

        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        createRequest(builder, HttpUrl.get(host + api), params);
        Request request = builder.build();
        if (config.isLogEnabled()) {
            Timber.tag(LOG_TAG).d("--> %s %s headers=%s params=%s", request.method(), request.url(),
                    headers.getHeaders(), params.getParams());
        }
        return request;
    }

    /**
     * The type argument of the listener: from an HttpCallback subclass, or from a class that implements OnHttpListener.
     */
    static Type getGenericType(Object listener) {
        for (Class<?> clazz = listener.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == HttpCallback.class) {
                return concreteType(((ParameterizedType) superType).getActualTypeArguments()[0]);
            }
            for (Type interfaceType : clazz.getGenericInterfaces()) {
                if (interfaceType instanceof ParameterizedType
                        && ((ParameterizedType) interfaceType).getRawType() == OnHttpListener.class) {
                    return concreteType(((ParameterizedType) interfaceType).getActualTypeArguments()[0]);
                }
            }
        }
        return Object.class;
    }

    private static Type concreteType(Type type) {
        return (type instanceof Class || type instanceof ParameterizedType) ? type : Object.class;
    }

    /**
     * One run of the request: it follows the owner's lifecycle and cancels itself when the owner is destroyed.
     */
    private final class RequestCall implements LifecycleEventObserver {

        private final OnHttpListener<Object> mListener;
        private final Handler mMainHandler = new Handler(Looper.getMainLooper());
        private volatile Call mCall;
        private volatile boolean mCanceled;

        RequestCall(OnHttpListener<Object> listener) {
            mListener = listener;
        }

        void start() {
            if (!isAlive()) {
                return;
            }
            runOnMain(() -> {
                if (mLifecycleOwner != null) {
                    mLifecycleOwner.getLifecycle().addObserver(this);
                }
            });

            EasyConfig config = EasyConfig.getInstance();
            try {
                if (config == null) {
                    throw new IllegalStateException("EasyHttp is not set up: call EasyConfig.with(client)...into() first");
                }
                if (mRequestApi == null) {
                    throw new IllegalArgumentException("The request api is missing: call api(...) first");
                }
                mCall = config.getClient().newCall(buildRequest(config));
            } catch (Exception e) {
                Exception error = config != null ? fail(config.getHandler(), e) : e;
                deliver(() -> mListener.onFail(error), true);
                return;
            }

            Call firstCall = mCall;
            deliver(() -> mListener.onStart(firstCall), false);
            EXECUTOR.execute(() -> execute(config));
        }

        private void execute(EasyConfig config) {
            IRequestHandler handler = config.getHandler();
            long startTime = System.currentTimeMillis();
            try (Response response = executeWithRetry(config)) {
                if (config.isLogEnabled()) {
                    Timber.tag(LOG_TAG).d("<-- %d %s (%d ms) %s", response.code(), response.request().url(),
                            System.currentTimeMillis() - startTime, response.peekBody(64 * 1024).string());
                }
                Object result = handler.requestSucceed(mLifecycleOwner, mRequestApi, response, getGenericType(mListener));
                Call call = mCall;
                deliver(() -> {
                    mListener.onSucceed(result);
                    mListener.onEnd(call);
                }, true);
            } catch (Exception e) {
                if (config.isLogEnabled()) {
                    Timber.tag(LOG_TAG).w(e, "<-- failed %s", mCall.request().url());
                }
                Exception error = fail(handler, e);
                Call call = mCall;
                deliver(() -> {
                    mListener.onFail(error);
                    mListener.onEnd(call);
                }, true);
            }
        }

        private Response executeWithRetry(EasyConfig config) throws Exception {
            int retries = config.getRetryCount();
            while (true) {
                try {
                    return mCall.execute();
                } catch (SocketTimeoutException e) {
                    if (retries <= 0 || mCanceled) {
                        throw e;
                    }
                    retries--;
                    if (config.isLogEnabled()) {
                        Timber.tag(LOG_TAG).d("timeout, retrying %s", mCall.request().url());
                    }
                    Thread.sleep(RETRY_DELAY_MILLIS);
                    mCall = mCall.clone();
                    if (mCanceled) {
                        mCall.cancel();
                    }
                }
            }
        }

        private Exception fail(IRequestHandler handler, Exception e) {
            Exception error = handler.requestFail(mLifecycleOwner, mRequestApi, e);
            return error != null ? error : e;
        }

        /**
         * Runs the callback on the main thread unless the owner has been destroyed meanwhile.
         */
        private void deliver(Runnable callback, boolean last) {
            mMainHandler.post(() -> {
                try {
                    if (isAlive()) {
                        callback.run();
                    }
                } finally {
                    if (last && mLifecycleOwner != null) {
                        mLifecycleOwner.getLifecycle().removeObserver(this);
                    }
                }
            });
        }

        private boolean isAlive() {
            return !mCanceled && (mLifecycleOwner == null
                    || mLifecycleOwner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED);
        }

        private void runOnMain(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mMainHandler.post(runnable);
            }
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event != Lifecycle.Event.ON_DESTROY) {
                return;
            }
            mCanceled = true;
            Call call = mCall;
            if (call != null) {
                call.cancel();
            }
            source.getLifecycle().removeObserver(this);
        }
    }
}
