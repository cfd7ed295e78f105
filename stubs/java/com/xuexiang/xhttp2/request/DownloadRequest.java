// Stand-in for the XHttp2 library (not served by any registry here): only the members this app calls.
package com.xuexiang.xhttp2.request;

import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xhttp2.callback.DownloadProgressCallBack;
import com.xuexiang.xhttp2.exception.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private final String url;
    private String savePath;

    public DownloadRequest(String url) {
        this.url = url;
    }

    /** The folder the file goes into (made if missing), under the URL's last path segment. */
    public DownloadRequest savePath(String dir) {
        savePath = dir;
        return this;
    }

    public void execute(final DownloadProgressCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.onStart();
        } else {
            main.post(callBack::onStart);
        }
        new Thread(() -> {
            ApiException error;
            try {
                List<String> segments = HttpUrl.get(url).pathSegments();
                File dir = new File(savePath);
                dir.mkdirs();
                File file = new File(dir, segments.get(segments.size() - 1));
                try (Response response = PostRequest.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new ApiException("HTTP " + response.code(), response.code());
                    }
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long read = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            read += n;
                            // This stub calls update for every 8 KB chunk, on the download thread.
                            // The XHttp2 download path hands progress to the main thread and
                            // spaces the calls out.
                            callBack.update(read, total, false);
                        }
                    }
                    callBack.update(read, total, true);
                }
                final String path = file.getAbsolutePath();
                main.post(() -> callBack.onComplete(path));
                return;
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
