package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Stores whether the user agreed to the privacy statement shown on first launch.
 */
public class PrivacyUtils {

    private static final String SP_NAME = "app_privacy";
    private static final String KEY_AGREED = "privacy_agreed";

    public static boolean isPrivacyAgreed(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static void setPrivacyAgreed(Context context) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
    }
}
