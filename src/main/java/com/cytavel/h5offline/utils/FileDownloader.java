/*
 * Downloads a URL to a file path with OkHttp's enqueue and reports through Callback on OkHttp's
 * background thread, not the caller's. For each download, exactly one of onSuccess or onFailed
 * runs, with onProgress calls before it while bytes arrive. A failure after writing began leaves
 * the partial file at the path.
 */
package com.cytavel.h5offline.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a file to a path in the background and reports the result. */
public class FileDownloader {

    private final OkHttpClient client;

    public FileDownloader(OkHttpClient client) {
        // A null client gets a new default OkHttpClient.
        this.client = client != null ? client : new OkHttpClient();
    }

    public void download(final String url, final String path, final Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body fails with a message such as "http 404".
                    if (!response.isSuccessful() || body == null) {
                        callback.onFailed(url, new IOException("http " + response.code()));
                        return;
                    }
                    File file = new File(path);
                    // The parent directory is created, so tmp paths from PathHelper work without
                    // setup.
                    file.getParentFile().mkdirs();
                    long total = body.contentLength();
                    long done = 0;
                    // An existing file at the path is overwritten from its start.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            // Progress is a percent only when the length is known, e.g. 4096 of
                            // 8192 bytes gives 50; an unknown length gives no progress calls.
                            if (total > 0) callback.onProgress((int) (done * 100 / total));
                        }
                    }
                    // This runs after the file stream has closed.
                    callback.onSuccess(url);
                } catch (IOException e) {
                    callback.onFailed(url, e);
                }
            }
        });
    }

    public interface Callback {
        void onProgress(int progress);

        void onSuccess(String uri);

        void onFailed(String uri, Throwable e);
    }
}
