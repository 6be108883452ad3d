/*
 * Deprecated static helpers: the build methods forward to the LibH5Environment singleton, so they
 * depend on its name having been set, and the rest handle query strings, WebView cache removal and
 * prefix trimming.
 */
package com.cytavel.bundlelibrary.environment.h5;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.publicbundle.utils.FileUtils;

import java.io.File;

@Deprecated
public class LibH5Helper {
    public static String buildIndexUrl(String uri) {
        return LibH5Environment.getInstance().buildIndexUrl(uri);
    }

    public static String buildActivityUrl(String uri) {
        return LibH5Environment.getInstance().buildActivityUrl(uri);
    }

    public static String buildRootUrl(String uri) {
        return LibH5Environment.getInstance().buildRootUrl(uri);
    }

    public static String buildArticleUrl(String uri) {
        return LibH5Environment.getInstance().buildArticleUrl(uri);
    }

    public static String appendAccessOrigin(String url, String accessOrign) {
        return appendQueryParams(url, "accessOrign", accessOrign);
    }

    public static String appendQueryParams(String url, String... params) {
        // An empty or null url yields "" even when parameters are given.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (params != null) {
            if (params.length % 2 != 0) {
                throw new IllegalArgumentException("params must be: \"key,value,key,value...\"");
            }
            StringBuilder sb = new StringBuilder();
            // Only the first pair gets "?", and only if the url has none: "a" with k,v,x,y becomes
            // "a?k=v&x=y", while "a?b=1" becomes "a?b=1&k=v&x=y". Keys and values are appended as
            // given, without encoding.
            boolean queryStart = url.contains("?");
            for (int i = 0; i < params.length; i += 2) {
                if (!queryStart && i == 0) {
                    sb.append("?").append(params[i]).append("=").append(params[i + 1]);
                } else {
                    sb.append("&").append(params[i]).append("=").append(params[i + 1]);
                }
            }
            url += sb.toString();
        }
        return url;
    }

    public static void clearWebCache(Context context) {
        try {
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String base = context.getCacheDir().getAbsolutePath();
        FileUtils.deleteFile(new File(base + "/webviewCache"));
        FileUtils.deletePath(base);
    }

    public static String dropFirstFive(String url) {
        // A null url throws NullPointerException and one shorter than five characters throws
        // StringIndexOutOfBoundsException; "abcdefg" gives "fg".
        return url.substring(5, url.length());
    }
}
