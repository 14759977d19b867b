/* Stand-in for EasyHttp (no Maven Central release): the server a request goes to. */
package com.hjq.http.config;

public interface IRequestServer {

    /**
     * The host the API path is appended to, e.g. "http://127.0.0.1:8080/".
     */
    String getHost();
}
