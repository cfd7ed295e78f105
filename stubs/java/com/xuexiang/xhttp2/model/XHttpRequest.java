// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2.model;

public class XHttpRequest {
    private final String url;

    public XHttpRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
