// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2;

public class XHttpSDK {
    /** Prefix of every XHttp.post path. */
    static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
