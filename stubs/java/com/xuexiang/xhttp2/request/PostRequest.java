// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.xuexiang.xhttp2.callback.CallBackProxy;
import com.xuexiang.xhttp2.callback.SimpleCallBack;
import com.xuexiang.xhttp2.exception.ApiException;
import com.xuexiang.xhttp2.model.ApiResult;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest {
    static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private final String url;
    private String json;

    public PostRequest(String url) {
        this.url = url;
    }

    /** The request body, sent as application/json. */
    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    /**
     * Posts on a worker thread and parses the answer into the proxy's envelope type; then, on the
     * main thread, onSuccess(data) when the envelope says success, else onError. Network, HTTP
     * and parse failures are errors too.
     */
    public <R> void execute(final CallBackProxy<? extends ApiResult<R>, R> proxy) {
        final SimpleCallBack<R> callBack = proxy.getCallBack();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ApiException error;
            try {
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8")))
                        .build();
                try (Response response = CLIENT.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new ApiException("HTTP " + response.code(), response.code());
                    }
                    ApiResult<R> result = GSON.fromJson(response.body().string(), proxy.getType());
                    if (result.isSuccess()) {
                        final R data = result.getData();
                        main.post(() -> callBack.onSuccess(data));
                        return;
                    }
                    error = new ApiException(result.getMsg(), result.getCode());
                }
            } catch (ApiException e) {
                error = e;
            } catch (Exception e) {
                error = new ApiException(String.valueOf(e), -1);
            }
            final ApiException e = error;
            main.post(() -> callBack.onError(e));
        }).start();
    }
}
