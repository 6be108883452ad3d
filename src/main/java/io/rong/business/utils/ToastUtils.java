package io.rong.business.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts from anywhere in the chat; the app context comes from the IM setup. */
public class ToastUtils {
    private static Context appContext;

    public static void init(Context context) { appContext = context.getApplicationContext(); }

    public static void showToast(String msg) {
        if (appContext == null || TextUtils.isEmpty(msg)) return;
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }
}
