/*
 * Posts a small form through both basePost overloads of HttpUtil, with and without a Context, and
 * checks the order of callbacks. A real page gives success then complete, while a missing page and
 * an unreachable local port each give fail then complete.
 */
package com.dallavex.ship.util;

import static org.junit.Assert.assertEquals;

import com.dallavex.ship.AppTestBase;
import com.dallavex.ship.entity.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;

/** complete() follows success and every kind of fail: a non-2xx answer and an unreachable host. */
public class HttpUtilTest extends AppTestBase {

    private static List<String> run(String url, boolean withContext) {
        // run blocks until complete is seen, and the list is read here while callbacks may still
        // add to it from another thread.
        List<String> events = new CopyOnWriteArrayList<>();
        HttpUtil.HttpRequestCallback cb = new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String s) {
                events.add("success");
            }

            @Override
            public void fail(String s) {
                events.add("fail");
            }

            @Override
            public void complete() {
                events.add("complete");
            }
        };
        FormBody body = new FormBody.Builder().add("app_code", "bsspqsy").build();
        if (withContext) {
            HttpUtil.basePost(RuntimeEnvironment.getApplication(), url, body, cb);
        } else {
            HttpUtil.basePost(url, body, cb);
        }
        waitFor("complete of " + url, () -> events.contains("complete"));
        return events;
    }

    @Test
    public void completeFollowsSuccessAndFail() {
        for (boolean withContext : new boolean[]{true, false}) {
            assertEquals(List.of("success", "complete"), run(Constants.BASE_REQUEST_URL + "/appapi/home/GetBanner", withContext));
            assertEquals(List.of("fail", "complete"), run(Constants.BASE_REQUEST_URL + "/appapi/home/NoSuchPage", withContext));
            // Port 1 on the loopback address is expected to refuse the connection, so fail comes
            // without any server answer.
            assertEquals(List.of("fail", "complete"), run("https://127.0.0.1:1/appapi/home/GetBanner", withContext));
        }
    }
}
