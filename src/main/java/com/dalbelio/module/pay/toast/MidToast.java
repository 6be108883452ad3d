package com.dalbelio.module.pay.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/** A toast shown in the middle of the screen. */
public class MidToast {

    private final Toast toast;

    private MidToast(Toast toast) {
        this.toast = toast;
    }

    /** Null for an empty text. */
    public static MidToast makeText(Context context, CharSequence text, int duration) {
        if (context == null || TextUtils.isEmpty(text)) return null;
        Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return new MidToast(toast);
    }

    public void show() {
        toast.show();
    }
}
