package io.rong.imkit.picture.tools;

import android.content.Context;

/** Stand-in for RongCloud IMKit's picture screen helper. */
public class ScreenUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) { return context.getResources().getDisplayMetrics().widthPixels; }

    public static int getScreenHeight(Context context) { return context.getResources().getDisplayMetrics().heightPixels; }

    public static int getStatusBarHeight(Context context) { return io.rong.imkit.utils.StatusBarUtil.getStatusBarHeight(context); }
}
