package com.cytavel.userbundle.business.userinfoverify.idcardverify.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/** The ID-card check page: the typed number is checked against the account's real-name info. */
public interface UserIdCardVerifyPresenter extends BasePresenter {

    void verifyIdCard(String idCard);

    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {
        void clearInput();

        /** The failure dialog was confirmed: the typed number is cleared for another try. */
        default void onErrorDialogConfirm() {
            clearInput();
        }
    }
}
