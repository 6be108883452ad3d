package com.cytavel.platform.service.account;

import android.content.Context;

/**
 * Login state for the other modules: ask whether the user is logged in, open the login page,
 * log out, and hear about login results.
 */
public interface IAccountService {
    boolean isLogin();

    void startLogin(Context context);

    void startLogout(Context context);

    void registerObserver(Observer observer);

    void unregisterObserver(Observer observer);

    void notifyLoginSuccess();

    void notifyLoginCancel();

    void notifyLoginFailure();

    void notifyLogout();

    interface Observer {
        void onLoginSuccess();

        void onLoginCancel();

        void onLoginFailure();

        void onLogout();
    }
}
