package com.cytavel.deviceinfo.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device-info SDK's stored identifiers (not served). IMEI and OAID cannot be read
 * by an app on current Android, so one random device id is made on first use and kept in the app's
 * preferences; every getter answers that id.
 */
public final class SPHelper {
    private static final SPHelper INSTANCE = new SPHelper();
    private static final String SP = "sp_device_info";
    private static final String KEY = "device_id";

    public static SPHelper getInstance() {
        return INSTANCE;
    }

    public String getIMEI(Context context) {
        return deviceId(context);
    }

    public static String getDevcie(Context context) {
        return deviceId(context);
    }

    public static String getOaid(Context context) {
        return deviceId(context);
    }

    private static synchronized String deviceId(Context context) {
        if (context == null) return "";
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SP, Context.MODE_PRIVATE);
        String id = sp.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY, id).apply();
        }
        return id;
    }
}
