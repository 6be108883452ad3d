/*
 * Reads versionName from the package info of the context's own package.
 */
package com.cytavel.corebundle.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** The app version sent with legacy API requests. */
public final class VUtils {
    private VUtils() {
    }

    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName or a missing package both give an empty string, so the result is
            // never null.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
