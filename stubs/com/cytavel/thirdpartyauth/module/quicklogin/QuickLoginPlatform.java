package com.cytavel.thirdpartyauth.module.quicklogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.cytavel.thirdpartyauth.listener.AuthListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the carrier one-tap login SDK (not served). The real SDK asks the operator's network
 * for a token proving the SIM's number; here the token is made from the number the SIM reports
 * (TelephonyManager line number), which the sign-in server stand-in reads back. With no number the
 * auth fails, as on a device without a data SIM, and the app falls back to SMS login.
 */
public class QuickLoginPlatform {
    public static final String TOKEN_PREFIX = "onetap:";
    private final String sdkType;

    public QuickLoginPlatform(String sdkType) {
        this.sdkType = sdkType;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String simNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number == null) return null;
            number = number.replace("+86", "").replaceAll("[^0-9]", "");
            return number.length() == 11 ? number : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The SIM's number masked as the operator shows it before consent, e.g. 138****5678. */
    public String prefetchMaskedNumber(Context context) {
        String number = simNumber(context);
        return number == null ? null : number.substring(0, 3) + "****" + number.substring(7);
    }

    /** CMCC answers a bare token; the aggregated SDK a JSON with processId, token, authCode, opToken. */
    public void startAuth(Context context, AuthListener<? super String> listener) {
        String number = simNumber(context);
        if (TextUtils.isEmpty(number)) {
            listener.onFailed("-1", "no SIM number");
            return;
        }
        String token = TOKEN_PREFIX + Base64.encodeToString(number.getBytes(), Base64.NO_WRAP);
        if ("CMCC".equals(sdkType)) {
            listener.onSuccess(token);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("processId", UUID.randomUUID().toString());
            json.put("token", token);
            json.put("authCode", "");
            json.put("opToken", UUID.randomUUID().toString());
            listener.onSuccess(json.toString());
        } catch (JSONException e) {
            listener.onFailed("-2", e.getMessage());
        }
    }
}
