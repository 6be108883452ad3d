package com.cytavel.mobtechauth.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Stand-in for the carrier one-tap login helper (MobTech / operator SDKs, not served): tells which
 * operator the SIM belongs to, and so which one-tap SDK would serve it, from the SIM's MCC+MNC.
 */
public final class MobTechAuthUtil {
    private MobTechAuthUtil() {
    }

    /** "CM" (China Mobile), "CU" (Unicom), "CT" (Telecom), or null with no usable SIM. */
    public static String getPlatformType(Context context) {
        if (context == null) return null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (TextUtils.isEmpty(op)) return null;
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CM";
            case "46001": case "46006": case "46009":
                return "CU";
            case "46003": case "46005": case "46011":
                return "CT";
            default:
                return null;
        }
    }

    /** The SDK that serves the SIM: China Mobile's own ("CMCC") or the aggregated one ("MOB"). */
    public static String getQuickLoginPlatformSdkType(Context context) {
        String type = getPlatformType(context);
        if (type == null) return null;
        return "CM".equals(type) ? "CMCC" : "MOB";
    }

    public static String getQuickLoginPlatformOperatorType(Context context) {
        return getPlatformType(context);
    }
}
