/* Stand-in for EasyHttp (no Maven Central release): a request with a body; the parameters go into a form body, or json(...) sets a raw JSON body. */
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.model.HttpParams;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T extends BodyRequest<?>> extends BaseRequest<T> {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    private String mJson;

    protected BodyRequest(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * Sends this JSON text as the body instead of the API object's fields.
     */
    public T json(String json) {
        mJson = json;
        return (T) this;
    }

    @Override
    protected void createRequest(Request.Builder builder, HttpUrl url, HttpParams params) {
        RequestBody body;
        if (mJson != null) {
            body = RequestBody.create(mJson, JSON);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            body = form.build();
        }
        builder.url(url).method(getRequestMethod(), body);
    }
}
