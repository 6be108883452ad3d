/*
 * Thin wrapper over one named SharedPreferences file per instance. getInstance remembers the first
 * application context it sees, so later calls may pass null. If no context was ever seen, prefs
 * stays null, every read returns its default and every write is skipped. Writes apply
 * asynchronously, one edit each, and reads log and swallow exceptions.
 */
package com.yanzhenjie.platform;

import android.content.Context;
import android.content.SharedPreferences;

public class SPHandle {

    /**
     * Static and set once, from the first non-null context passed to getInstance; it is never
     * replaced afterwards.
     */
    private static Context appContext = null;

    public static SPHandle getDefault(Context context) {
        return getInstance(context, DEFAULT_NAME);
    }

    public static SPHandle getInstance(Context context, String name) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        // A null argument falls back to the cached application context, which may itself still be
        // null.
        if (context == null) {
            context = appContext;
        }
        // Creates a new wrapper on every call; the platform shares the underlying preferences
        // object for a given name.
        return new SPHandle(context, name);
    }

    /**
     * File used by getDefault.
     */
    private static final String DEFAULT_NAME = "AND_PERMISSION";

    private SharedPreferences prefs;

    /**
     * Leaves prefs null when context is null; the null checks in every method depend on this.
     */
    private SPHandle(Context context, String name) {
        if (context != null) {
            this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    public boolean contains(String permission) {
        if (prefs != null)
            return prefs.contains(permission);
        return false;
    }

    /**
     * Each put opens its own editor and commits with apply, so the call returns before the write
     * reaches disk, and chained puts are separate edits.
     */
    public SPHandle putBoolean(String k, boolean v) {
        if (prefs != null)
            prefs.edit().putBoolean(k, v).apply();
        return this;
    }

    public SPHandle putFloat(String k, float v) {
        if (prefs != null)
            prefs.edit().putFloat(k, v).apply();
        return this;
    }


    public SPHandle putString(String k, String v) {
        if (prefs != null)
            prefs.edit().putString(k, v).apply();
        return this;
    }


    public SPHandle putInt(String k, int v) {
        if (prefs != null)
            prefs.edit().putInt(k, v).apply();
        return this;
    }


    public SPHandle putLong(String k, long v) {
        if (prefs != null)
            prefs.edit().putLong(k, v).apply();
        return this;
    }


    /**
     * Same effect as remove, but returns this for chaining.
     */
    public SPHandle removeKey(String k) {
        if (prefs != null)
            prefs.edit().remove(k).apply();
        return this;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * The catch covers a stored value of another type, which SharedPreferences reports with
     * ClassCastException: after putString("k", "x"), getBoolean("k") logs the exception and
     * returns def.
     */
    public boolean getBoolean(String k, boolean def) {
        try {
            if (prefs != null)
                return prefs.getBoolean(k, def);
            return def;
        } catch (Exception e) {
            LogUtil.logError(e.toString());
            return def;
        }
    }

    public String getString(String k) {
        // A missing key yields null here.
        return getString(k, null);
    }

    public String getString(String k, String def) {
        try {
            if (prefs != null)
                return prefs.getString(k, def);

            return def;
        } catch (Exception e) {
            LogUtil.logError(e.toString());
            return def;
        }
    }

    public int getInt(String k) {
        // A missing key or a wrong type gives 0, so a stored 0 looks the same.
        return getInt(k, 0);
    }

    public int getInt(String k, int def) {
        try {
            if (prefs != null)
                return prefs.getInt(k, def);

            return def;

        } catch (Exception e) {
            LogUtil.logError(e.toString());
            return def;
        }
    }

    public float getFloat(String k) {
        return getFloat(k, 0f);
    }

    public float getFloat(String k, float def) {
        try {
            if (prefs != null)
                return prefs.getFloat(k, def);
            return def;

        } catch (Exception e) {
            LogUtil.logError(e.toString());
            return def;
        }
    }

    public long getLong(String k) {
        return getLong(k, 0L);
    }

    public long getLong(String k, long def) {
        try {
            if (prefs != null)
                return prefs.getLong(k, def);

            return def;
        } catch (Exception e) {
            LogUtil.logError(e.toString());
            return def;
        }
    }


    public void remove(String k) {
        if (prefs != null)
            prefs.edit().remove(k).apply();
    }


    /**
     * Removes every key in this file, asynchronously like the other writes.
     */
    public void clear() {
        if (prefs != null)
            prefs.edit().clear().apply();
    }
}
