/*
 * Contract of the login page and its presenter. handleIntent reads the launch intent, and
 * setLoginStrategy and switchLoginStrategy choose between the one-tap and SMS screens. For those
 * screens, the view returns a fragment for a given class through getFragment.
 */
package com.cytavel.userbundle.business.login.presenter;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy;

/** The login page: picks the login strategy (one-tap or SMS), Alipay login, cancel. */
public interface NewLoginPresenter extends BasePresenter {

    interface View extends ILoginCheck.View, MessageView {
        Fragment getFragment(Class<? extends Fragment> clazz);

        void finish();
    }

    void handleIntent(Intent intent);

    void onAliLogin();

    void setLoginStrategy(LoginStrategy loginStrategy);

    void switchLoginStrategy(LoginStrategy curLoginStrategy);

    void cancelLogin();

    void navigateHome();
}
