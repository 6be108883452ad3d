package com.cytavel.atlas.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

/**
 * WebView set-up done when the Application attaches: since Android P a WebView data directory
 * may serve one process only, so every process but the main one gets its own suffix.
 */
public class WebViewUtil {

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !ProcessUtil.isMainProcess(context)) {
            String name = ProcessUtil.getProcessName(context);
            WebView.setDataDirectorySuffix(name.substring(name.lastIndexOf(':') + 1));
        }
    }
}
