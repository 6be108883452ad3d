/*
 * Reads a named value from a routed intent, checking extras first and the data URI's query second.
 * It can also parse that value as a boolean, falling back to a default.
 */
package com.cytavel.router.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads a parameter of a routed intent: an extra of that name first, else the query parameter of
 * the intent's data URI.
 */
public final class HelloUriParamsUtils {

    private HelloUriParamsUtils() {
    }

    public static String getParam(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return null;
        }
        // Any extra type is turned to text, so an int extra 5 comes back as "5".
        Object extra = intent.getExtras() != null ? intent.getExtras().get(key) : null;
        if (extra != null) {
            return String.valueOf(extra);
        }
        Uri uri = intent.getData();
        // getQueryParameter throws on opaque URIs, so those return null here instead.
        if (uri != null && uri.isHierarchical()) {
            return uri.getQueryParameter(key);
        }
        return null;
    }

    public static boolean getBooleanParam(Intent intent, String key, boolean defaultValue) {
        String value = getParam(intent, key);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        if ("1".equals(value)) {
            return true;
        }
        if ("0".equals(value)) {
            return false;
        }
        // Other text falls back to the default: "yes" gives the default. "TRUE" gives true and
        // "False" gives false, whatever the default.
        return "true".equalsIgnoreCase(value) || (!"false".equalsIgnoreCase(value) && defaultValue);
    }
}
