/*
 * Static helpers reading this app's own package info and manifest meta-data, each returning an
 * empty string or 0 instead of throwing when the package manager cannot find the package.
 */
package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's version and distribution channel. */
public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * Shared by the version getters; null only when this package name is not found.
     */
    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo p = info(context);
        return p == null || p.versionName == null ? "" : p.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo p = info(context);
        return p == null ? 0 : p.versionCode;
    }

    /** The "CHANNEL" meta-data of the application, or "" when it has none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Manifest meta-data may hold a number or boolean, so String.valueOf turns a channel
            // of 100 into "100"; null metaData also gives "".
            Object channel = ai.metaData == null ? null : ai.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
