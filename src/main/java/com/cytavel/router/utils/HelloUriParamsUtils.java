package com.cytavel.router.utils;

import android.content.Intent;
import android.net.Uri;

/** Reads a link parameter of a routed page: the query parameter of its data URI, else the string extra. */
public final class HelloUriParamsUtils {
    private HelloUriParamsUtils() {
    }

    public static String getParam(Intent intent, String key) {
        if (intent == null || key == null) return null;
        Uri data = intent.getData();
        if (data != null && data.isHierarchical()) {
            String value = data.getQueryParameter(key);
            if (value != null) return value;
        }
        Object extra = intent.getExtras() != null ? intent.getExtras().get(key) : null;
        return extra != null ? String.valueOf(extra) : null;
    }

    public static boolean getBooleanParam(Intent intent, String key, boolean defaultValue) {
        String value = getParam(intent, key);
        if (value == null || value.isEmpty()) return defaultValue;
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
