package com.cytavel.devicefingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Stand-in for the device-fingerprint SDK's local fingerprint (not served): a SHA-256 over the
 * device's Android id, maker and model, the same for every call on one device.
 */
public final class DeviceFingerprint {
    private static volatile DeviceFingerprint instance;
    private final String fingerprint;

    private DeviceFingerprint(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        fingerprint = sha256(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL);
    }

    public static DeviceFingerprint getInstance(Context context, boolean collect) {
        if (instance == null) {
            synchronized (DeviceFingerprint.class) {
                if (instance == null) instance = new DeviceFingerprint(context.getApplicationContext());
            }
        }
        return instance;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
