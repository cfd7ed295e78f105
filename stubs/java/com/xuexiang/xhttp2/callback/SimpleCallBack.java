// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.exception.ApiException;

/** Receives a request's outcome on the main thread. */
public abstract class SimpleCallBack<T> {
    public abstract void onSuccess(T response);

    public void onError(ApiException e) {
    }
}
