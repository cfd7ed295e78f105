// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

/** onStart, onComplete and onError come on the main thread; update comes from the download thread. */
public abstract class DownloadProgressCallBack<T> {
    public abstract void onStart();

    public abstract void onError(ApiException e);

    public abstract void update(long bytesRead, long contentLength, boolean done);

    public abstract void onComplete(String path);
}
