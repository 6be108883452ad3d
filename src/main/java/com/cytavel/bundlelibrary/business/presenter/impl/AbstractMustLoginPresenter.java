package com.cytavel.bundlelibrary.business.presenter.impl;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.networking.http.core.callback.NotLoginCallback;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

/**
 * Presenter for screens whose calls need a logged-in user. When a call reports that nobody is
 * logged in or the token is no longer valid, the stored session is dropped and the login page is
 * opened (action "action.user.login") with isFromTokenInValid set.
 */
public abstract class AbstractMustLoginPresenter extends AbstractPresenter implements NotLoginCallback {

    public static final String ACTION_LOGIN = "action.user.login";

    public AbstractMustLoginPresenter(Context context, ErrorMessageView errorMessageView) {
        super(context, errorMessageView);
    }

    /** A gateway call awaited with this presenter reported no login or an invalid token. */
    @Override
    public void notLoginOrTokenInvalid() {
        notLoginOrTokenInvalidError();
    }

    public void notLoginOrTokenInvalidError() {
        if (isDestroy()) {
            return;
        }
        onCanceled();
        new LogoutCommandImpl(context, new LogoutCommand.Callback() {
            @Override
            public void onLogoutFinish() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromTokenInValid", true);
                ModuleManager.start(context, ACTION_LOGIN, bundle);
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                onLogoutFinish();
            }

            @Override
            public boolean isDestroy() {
                return false;
            }
        }).execute();
    }
}
