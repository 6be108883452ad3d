package com.cytavel.userbundle.business.login.check;

import com.cytavel.userbundle.business.login.check.zmfree.ILoginCheckZmFree;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;

/**
 * Finishing a login: store the session and tell the other modules (see LoginCheckImpl).
 */
public interface ILoginCheck {

    void setOnLoginSuccessListener(OnLoginSuccessListener listener);

    /**
     * @param loginType 1 SMS code, 2 Alipay, 3 one-tap
     */
    void onLoginSuccess(int loginType, LoginInfo loginInfo);

    default void checkLogin(int loginType, LoginInfo loginInfo) {
        onLoginSuccess(loginType, loginInfo);
    }

    interface View extends ILoginCheckZmFree.View {
    }

    /** Set by screens that go on to a page of their own instead of home. */
    interface OnLoginSuccessListener {
        void onJumpPage();
    }
}
