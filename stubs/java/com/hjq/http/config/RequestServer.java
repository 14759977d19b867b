/* Stand-in for EasyHttp (no Maven Central release): a server given by its host string. */
package com.hjq.http.config;

public class RequestServer implements IRequestServer {

    private final String mHost;

    public RequestServer(String host) {
        mHost = host;
    }

    @Override
    public String getHost() {
        return mHost;
    }
}
