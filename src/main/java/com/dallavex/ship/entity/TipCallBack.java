/*
 * Base xhttp2 callback that keeps a request URL and overrides onError with an empty body, so
 * errors are dropped unless a subclass overrides it again.
 */
package com.dallavex.ship.entity;

import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.XHttpRequest;

public abstract class TipCallBack<T> extends SimpleCallBack<T> {
    private String mUrl;

    public TipCallBack() {
    }

    public TipCallBack(XHttpRequest mRequest) {
        this(mRequest.getUrl());
    }

    public TipCallBack(String mUrl) {
        this.mUrl = mUrl;
    }



    @Override
    public void onError(ApiException e) {
    }
}
