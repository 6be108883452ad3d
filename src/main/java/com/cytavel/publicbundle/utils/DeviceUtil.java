/*
 * Static helpers that convert between dp, sp and pixels through the context's display metrics and
 * report the screen size in pixels.
 */
package com.cytavel.publicbundle.utils;

import android.content.Context;

/** Unit conversions and screen size. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static int dip2px(Context context, float dp) {
        // The added 0.5 rounds before the int cast: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also follows the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
