package com.cytavel.bundlelibrary.util;

import android.content.Context;

/** Opens a link from anywhere: web pages in the app's web container, other links by their app. */
public final class WebUtils {
    private WebUtils() {
    }

    public static boolean openUrl(Context context, String url) {
        return WebStarter.with(context).url(url).start();
    }

    public static boolean openWebPage(Context context, String url) {
        return openUrl(context, url);
    }
}
