package com.cytavel.bundlelibrary.web.util;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Applies the status bar style a web page was opened with (extras statusBarColor and
 * statusBarDarkFont, see WebStarter.setNaviBarStyle) and puts it back when the page closes.
 */
public final class WebStatusBarUtils {

    private WebStatusBarUtils() {
    }

    public static void applyStatusBar(Bundle extras, Activity activity) {
        if (extras == null || activity == null || !extras.containsKey("statusBarColor")) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(extras.getInt("statusBarColor"));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && extras.getBoolean("statusBarDarkFont")) {
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static void resetStatusBar(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
