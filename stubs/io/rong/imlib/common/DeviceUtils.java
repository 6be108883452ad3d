package io.rong.imlib.common;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the RongCloud IM SDK's device helper: the device id is the Android id. */
public class DeviceUtils {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
