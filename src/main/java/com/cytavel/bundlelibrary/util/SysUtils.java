package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * System helpers of the base screens: a context whose font scale is fixed at 1 (so the system
 * font size does not break layouts), the version name in the API's x.y.z form, and a short toast.
 */
public final class SysUtils {

    private SysUtils() {
    }

    public static Context createFixedFontContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        if (configuration.fontScale == 1f) {
            return base;
        }
        configuration.fontScale = 1f;
        return base.createConfigurationContext(configuration);
    }

    public static Context wrapContext(Context base) {
        return createFixedFontContext(base);
    }

    /**
     * "5.12.0-debug" → "5.12.0": the leading digits and dots of the version name.
     */
    public static String formatVersion(String versionName) {
        if (TextUtils.isEmpty(versionName)) {
            return "";
        }
        int end = 0;
        while (end < versionName.length()
                && (Character.isDigit(versionName.charAt(end)) || versionName.charAt(end) == '.')) {
            end++;
        }
        String version = versionName.substring(0, end);
        while (version.endsWith(".")) {
            version = version.substring(0, version.length() - 1);
        }
        return version;
    }

    public static void showToast(Context context, String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
