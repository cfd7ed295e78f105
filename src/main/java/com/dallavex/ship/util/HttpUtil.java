/*
 * Builds an OkHttp request for each call and queues it on one shared client, turning each outcome
 * into one success or fail followed by complete. Every public method goes through enqueue, whose
 * onMain flag decides whether the callback is posted to the main looper or run directly on the
 * network thread. The Context arguments are never read; they only select the overload.
 */
package com.dallavex.ship.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp requests. The variants taking a Context deliver success/fail/complete on the main thread;
 * basePost(url, body, cb) delivers on OkHttp's worker thread. complete() follows success or fail
 * every time, and a non-2xx answer is a fail.
 */
public class HttpUtil {
    /**
     * One client for all calls, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface HttpRequestCallback {
        void success(String s);

        void fail(String s);

        void complete();
    }

    public static void baseGet(Context context, String url, HttpRequestCallback cb) {
        enqueue(new Request.Builder().url(url).get().build(), cb, true);
    }

    /**
     * Behaves exactly like baseGet.
     */
    public static void baseGetPlus(Context context, String url, HttpRequestCallback cb) {
        baseGet(context, url, cb);
    }

    public static void basePost(Context context, String url, FormBody body, HttpRequestCallback cb) {
        enqueue(new Request.Builder().url(url).post(body).build(), cb, true);
    }

    public static void basePost(String url, FormBody body, HttpRequestCallback cb) {
        enqueue(new Request.Builder().url(url).post(body).build(), cb, false);
    }

    public static void basePostToken(Context context, String url, FormBody body, HttpRequestCallback cb, String token) {
        // The token is sent in a header named token; a null token makes OkHttp's header() throw
        // before anything is sent.
        enqueue(new Request.Builder().url(url).header("token", token).post(body).build(), cb, true);
    }

    private static void enqueue(Request request, final HttpRequestCallback cb, final boolean onMain) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellations arrive here; the text falls back
                // to toString when the exception has no message.
                deliver(false, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully before the status check, so even a non-2xx answer
                    // consumes it; that text is then dropped, and fail receives the code and
                    // reason, such as "404 Not Found".
                    String text = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        deliver(true, text);
                    } else {
                        deliver(false, response.code() + " " + response.message());
                    }
                } catch (IOException e) {
                    deliver(false, e.getMessage() != null ? e.getMessage() : e.toString());
                } finally {
                    // Closing the response returns the connection to the pool, whichever branch
                    // ran.
                    response.close();
                }
            }

            private void deliver(final boolean ok, final String text) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (ok) {
                                cb.success(text);
                            } else {
                                cb.fail(text);
                            }
                        } finally {
                            // complete still runs when the callback's own success or fail throws.
                            cb.complete();
                        }
                    }
                };
                if (onMain) {
                    // Posted to the main thread, so callers of the Context variants may touch
                    // views in their callbacks.
                    new Handler(Looper.getMainLooper()).post(r);
                } else {
                    // Runs on OkHttp's dispatcher thread; callbacks delivered here must not touch
                    // views.
                    r.run();
                }
            }
        });
    }
}
