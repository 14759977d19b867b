/* Stand-in for EasyHttp (no Maven Central release): an API object; its fields are the request parameters. */
package com.hjq.http.config;

public interface IRequestApi {

    /**
     * The request path, added after the server host (or a full URL when the host is empty).
     */
    String getApi();
}
