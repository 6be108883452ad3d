/*
 * Embedded NanoHTTPD server: for any request method, the root path returns the bundled index.html
 * asset as HTML, and every other URI gets a plain-text 404.
 */
package com.hello.game.container.httpservice;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;

import java.io.InputStream;

public class GameWebServer extends NanoHTTPD {
    private Context context;

    public GameWebServer(Context context, int port) {
        super(port);
        this.context = context;
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        session.getMethod();

        switch (path) {
            case "/":
                String indexHtml = loadIndexHtml();
                return newFixedLengthResponse(Response.Status.OK, "text/html", indexHtml);
            default:
                return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Error 404: file not found");
        }
    }

    /**
     * Sizes the buffer from available(), reads once and decodes with the platform default charset;
     * any failure prints the trace and yields an empty body, so "/" still answers 200.
     */
    private String loadIndexHtml() {
        try (InputStream inputStream = context.getAssets().open("index.html")) {
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
