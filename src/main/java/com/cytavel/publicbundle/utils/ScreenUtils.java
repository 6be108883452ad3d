/*
 * Static helpers that read screen size, a fixed grid padding and the status bar height from the
 * context's resources, all in pixels.
 */
package com.cytavel.publicbundle.utils;

import android.content.Context;

/** Screen sizes. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Left plus right padding of a full-width content grid: 10dp on each side. */
    public static int getHorizontalPadding(Context context) {
        // 20 dp rounded: at density 2.75 that is 55 px.
        return Math.round(20 * context.getResources().getDisplayMetrics().density);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The id is 0 when the system dimen is absent, giving a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
