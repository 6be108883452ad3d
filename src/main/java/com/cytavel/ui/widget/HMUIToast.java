/*
 * Shows toasts through static calls that drop null contexts and null or empty messages before
 * calling Toast.makeText.
 */
package com.cytavel.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The app's toast: a short (or long) message at the default place. Empty messages show nothing.
 */
public final class HMUIToast {

    private HMUIToast() {
    }

    public static void toast(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void toast(Context context, int resId) {
        // The context is checked first here because the string has to be read from it.
        if (context != null) show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, CharSequence message) {
        show(context, message, Toast.LENGTH_LONG);
    }

    private static void show(Context context, CharSequence message, int duration) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Uses the application context when there is one, so the toast holds no reference to the
        // caller's activity.
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, duration).show();
    }
}
