package com.cytavel.hiubt.utils;

import android.content.Context;

/** Part of the UBT SDK stand-in: the device facts its reports carry (here the status bar's height). */
public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    /** The status bar's height in px from the framework's dimension; 0 without a context. */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
