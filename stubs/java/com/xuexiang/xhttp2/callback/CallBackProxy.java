// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2.callback;

import com.xuexiang.xhttp2.model.ApiResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Names the envelope type to parse (its first type argument, read from the anonymous subclass
 * the caller writes, e.g. {@code new CallBackProxy<CustomApiResult<X>, X>(cb) {}}) and carries
 * the callback that gets the envelope's data.
 */
public abstract class CallBackProxy<T extends ApiResult<R>, R> {
    private final SimpleCallBack<R> callBack;

    public CallBackProxy(SimpleCallBack<R> callBack) {
        this.callBack = callBack;
    }

    public SimpleCallBack<R> getCallBack() {
        return callBack;
    }

    public Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
