package com.valdanor.pinduoduo.secure.log;

import android.util.Log;

/**
 * Log helper of the secure module; a null message is logged as "null".
 */
public class SecureLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
