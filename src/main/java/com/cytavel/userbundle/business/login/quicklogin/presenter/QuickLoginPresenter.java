/*
 * Contract of the one-tap login page. The view forwards each tap to the presenter: login with the
 * number and agreement, back, close, switching account, the agreement links and checkbox, Alipay
 * login and login problems. The presenter drives the page back through View by setting the
 * checkbox icon by resource id, enabling the login button and showing a pop-up of ProblemInfo
 * entries.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo;
import com.cytavel.userbundle.business.login.check.ILoginCheck;

import java.util.List;

/** The one-tap login page: the SIM's number signs in after the agreement is ticked. */
public interface QuickLoginPresenter extends BasePresenter {

    interface View extends ILoginCheck.View, MessageView {
        /**
         * resID is a resource id for the checkbox's look, chosen by the presenter.
         */
        void refreshProtocolCheckBox(int resID);

        void setLoginBtnEnable(boolean isEnable);

        void showLoginProblemListPop(List<ProblemInfo> loginProblems);
    }

    /** The host, which must be an ILoginCallback. */
    void setLoginCallback(Context context);

    void onCreate(Bundle arguments);

    void onOneKeyLoginClick(String phoneNum, String protocol);

    void onLoginBack();

    void onCloseLogin();

    void onSwitchAccountClick();

    void onProtocolClick(String platformType);

    void onAliProtocolClick();

    String getProtocolTitle(String platformType);

    void onProtocolCheckToggle();

    void onAliLoginClick();

    void onLoginProblemsClick();

    void detachView();
}
