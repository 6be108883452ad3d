/*
 * Declares the contract between the change-mobile screen and its presenter. The presenter loads
 * the screen's configuration from an incoming intent, validates the old number, checks the new
 * number and binds it with a code. It drives the view through numbered steps, loading and error
 * feedback, captcha notices and input resets. The view also carries the bind-mobile view
 * callbacks, so one screen serves both contracts.
 */
package com.cytavel.userbundle.business.changemobile.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile;

public interface ChangeMobilePresenter extends BasePresenter {


    void validateOldMobile(String oldMobile);

    void onReceiveIntent(Intent intent);

    void bindNewMobile(String phone, String code);

    void checkNewMobile(String newMobile);

    /**
     * Combines the common alert, error, loading and message views with IChangeBindMobile.View, so
     * a single implementation can be handed both to this presenter and to the bind-mobile
     * presenter.
     */
    interface View extends CustomerAlertView, ErrorMessageView,
            LoadingMessageView, LoadingView, MessageView, IChangeBindMobile.View 
    {
        void goToStep(int step);

        void showRebindHint(String hint);

        void showRebindGuide();

        void setPageReady(boolean ready);

        void setNextEnabled(boolean enabled);

        void resetInput();

        void onCaptchaSent();

        void startActivityForResult(Intent intent, int requestCode);

        @Override
        void finish();
    }

}
