/*
 * Contract between the activity and its presenters: the activity calls one sign method matching
 * its launch mode, and the presenter uses the View to get the caller's callback and close the
 * activity.
 */
package com.cytavel.allpay.sign;

import com.cytavel.allpay.base.presenter.common.AllPayBaseView;
import com.cytavel.allpay.base.presenter.common.AllPayErrorMessageView;
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter;

public interface SignAndGrantPresenter extends AllPayBasePresenter {

    interface View extends AllPayBaseView, AllPayErrorMessageView {
        SignAndGrantActivity.Callback getCallback();

        @Override
        void finish();
    }

    void signAndGrant(String signData);

    void signWebUrl(String signUrl);

    void signWithoutPwd(String signStr);
}
