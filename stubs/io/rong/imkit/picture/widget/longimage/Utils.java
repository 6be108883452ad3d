package io.rong.imkit.picture.widget.longimage;

import android.content.Context;

/** Stand-in for RongCloud IMKit's long image viewer helpers (screen size). */
public class Utils {
    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }
}
