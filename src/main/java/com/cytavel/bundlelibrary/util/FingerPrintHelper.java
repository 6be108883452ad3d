package com.cytavel.bundlelibrary.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.cytavel.devicefingerprint.ServerFingerprint;

/**
 * The device fingerprint sent with risk checks (captcha, login): the fingerprint server's token
 * when there is one, else a digest of the device's id and model.
 */
public final class FingerPrintHelper {
    private FingerPrintHelper() {
    }

    public static String getFingerPrint(Context context) {
        String token = ServerFingerprint.getServerToken();
        if (!TextUtils.isEmpty(token)) return token;
        String androidId = context == null ? null
                : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Utils.md5(androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL);
    }
}
