/*
 * Opens a URI as an HTTP response body, for use with LazyInputStream so that the request runs only
 * on the first read.
 */
package com.cytavel.h5offline.utils;

import android.net.Uri;

import com.cytavel.h5offline.HBOffline;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches a resource through the offline packages' cached HTTP client. */
public class OKHttpUrlStreamFactory implements LazyInputStream.StreamFactory {
    private final Uri uri;

    public OKHttpUrlStreamFactory(Uri uri) {
        this.uri = uri;
    }

    @Override
    public InputStream open() throws IOException {
        OkHttpClient client = HBOffline.getHttpClient() != null ? HBOffline.getHttpClient() : new OkHttpClient();
        // execute blocks the calling thread until the response headers arrive.
        Response response = client.newCall(new Request.Builder().url(uri.toString()).build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            // A failed status or a missing body closes the response and throws, for example "http
            // 404".
            throw new IOException("http " + response.code());
        }
        return response.body().byteStream();
    }
}
