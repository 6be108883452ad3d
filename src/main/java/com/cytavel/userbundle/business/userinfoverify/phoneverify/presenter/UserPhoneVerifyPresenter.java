package com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/** The phone check's code page: resend (countdown), voice code, check the typed code. */
public interface UserPhoneVerifyPresenter extends BasePresenter {

    void resend();

    void sendVoiceCode();

    void checkPhoneCode(String code);

    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
        void clearCaptcha();

        void setResendText(String text);

        void setResendEnabled(boolean resendEnabled);

        /** The failure dialog was confirmed: the typed code is cleared for another try. */
        default void onFailedDialogConfirm() {
            clearCaptcha();
        }
    }
}
