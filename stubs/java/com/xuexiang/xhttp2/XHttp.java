// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2;

import com.xuexiang.xhttp2.request.DownloadRequest;
import com.xuexiang.xhttp2.request.PostRequest;

public class XHttp {
    /** A POST to the base URL (XHttpSDK.setBaseUrl) followed by url. */
    public static PostRequest post(String url) {
        return new PostRequest(XHttpSDK.baseUrl + url);
    }

    /** A GET of url itself, streamed into a file. */
    public static DownloadRequest downLoad(String url) {
        return new DownloadRequest(url);
    }
}
