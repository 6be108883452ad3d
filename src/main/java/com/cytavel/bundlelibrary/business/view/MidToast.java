package com.cytavel.bundlelibrary.business.view;

import android.content.Context;

/** A toast shown in the middle of the screen (the pay module's MidToast). */
public class MidToast {

    private final com.dalbelio.module.pay.toast.MidToast toast;

    private MidToast(com.dalbelio.module.pay.toast.MidToast toast) {
        this.toast = toast;
    }

    /** Null for an empty text. */
    public static MidToast makeText(Context context, CharSequence text, int duration) {
        com.dalbelio.module.pay.toast.MidToast toast = com.dalbelio.module.pay.toast.MidToast.makeText(context, text, duration);
        return toast == null ? null : new MidToast(toast);
    }

    public void show() {
        toast.show();
    }
}
