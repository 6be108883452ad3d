package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * Receives the local broadcast "com.cytavel.login.action" sent when the user logs in or out, and
 * tells which of the two happened from the stored session (a token means logged in).
 */
public class LoginOrOutReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.cytavel.login.action";

    private OnLoginOrOutListener listener;

    public void setOnLoginOrOutListener(OnLoginOrOutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        if (!TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())) {
            listener.onLoginSuccess();
        } else {
            listener.onLogoutSuccess();
        }
    }

    public interface OnLoginOrOutListener {
        void onLoginSuccess();

        void onLogoutSuccess();
    }
}
