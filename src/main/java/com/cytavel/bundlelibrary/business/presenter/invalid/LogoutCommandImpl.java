/*
 * The logout runs as a command whose run method drops the session through DBAccessor, sends a
 * local LoginOrOutReceiver.ACTION broadcast, and posts the outcome to the callback. A
 * RuntimeException while dropping the session becomes onFailed(-1, message), and no broadcast is
 * sent.
 */
package com.cytavel.bundlelibrary.business.presenter.invalid;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.accessor.DBAccessor;

/**
 * Drops the stored login (token, ticket, user info), broadcasts the login/out change, then tells
 * the callback on the main thread (unless it is destroyed by then).
 */
public class LogoutCommandImpl extends AbstractIOCommand implements LogoutCommand {

    private final LogoutCommand.Callback callback;

    public LogoutCommandImpl(Context context, LogoutCommand.Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            DBAccessor.getInstance().getUserAccessor().logout();
        } catch (final RuntimeException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The null and isDestroy checks run when the posted task runs, not when it was
                    // posted.
                    if (callback != null && !callback.isDestroy()) callback.onFailed(-1, e.getMessage());
                }
            });
            return;
        }
        // Broadcast before the callback is posted. A LoginOrOutReceiver reads the stored token,
        // which is already dropped by now, so it reports onLogoutSuccess.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(LoginOrOutReceiver.ACTION));
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null && !callback.isDestroy()) {
                    callback.onLogoutFinish();
                }
            }
        });
    }
}
