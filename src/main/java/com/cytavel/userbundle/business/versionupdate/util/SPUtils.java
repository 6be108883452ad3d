/*
 * Reads and writes one private preferences file through the application context. put chooses the
 * typed putter from the value's runtime class, and get chooses the getter from the default's
 * class, so a value must be read back with a default of the type it was written with. getKey
 * builds the per-version key for ignored updates.
 */
package com.cytavel.userbundle.business.versionupdate.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's small SharedPreferences helper: values are stored and read by the type of the value/default. */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A null value removes the key, so a later get returns the caller's default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored through toString. For example, a Double 1.5 is saved as the
            // string "1.5" and must be read back with a String default.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /** The key under which "ignore this update" is kept: one per installed app version. */
    public static String getKey(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // If the package lookup fails, the key becomes "ignore_update_null", which every such
            // failure shares.
            version = null;
        }
        return "ignore_update_" + version;
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // A null default falls through to getString with null, so a missing key returns null.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
