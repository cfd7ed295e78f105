/*
 * Maps the server's Status, Message and Data fields onto the ApiResult accessors, so the XHttp
 * library reads code, message and payload from them.
 */
package com.dallavex.ship.entity;

import com.xuexiang.xhttp2.model.ApiResult;

/**
 * The server's result wrapper for the XHttp requests: {"Status":200,"Message":"...","Data":...}.
 */
public class CustomApiResult<T> extends ApiResult<T> {
    private int Status;
    private String Message;
    private T Data;

    @Override
    public int getCode() {
        return Status;
    }

    @Override
    public String getMsg() {
        return Message;
    }

    @Override
    public T getData() {
        return Data;
    }

    @Override
    public boolean isSuccess() {
        // Only exactly 200 counts as success; any other status, such as 201, is a failure.
        return Status == 200;
    }
}
