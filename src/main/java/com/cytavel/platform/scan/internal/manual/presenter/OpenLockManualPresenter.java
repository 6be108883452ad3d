/*
 * Contract between the manual code-entry screen and its presenter: the presenter checks an entered
 * number and forwards the result, and reports progress back through the view's state codes and its
 * loading, message and alert methods.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

public interface OpenLockManualPresenter extends BasePresenter {
    /**
     * The three basic states count up from 0, giving reset 0, failed 1 and success 2; the
     * special-type state stands apart at 21.
     */
    int STATE_RESET = 0;
    int STATE_FAILED = STATE_RESET + 1;
    int STATE_SUCCESS = STATE_FAILED + 1;
    /**
     * 特殊车型界面
     */
    int STATE_SPECIAL_TYPE = 21;

    void reset();

    /**
     * The implementations treat this argument as the bike number to check.
     */
    void queryBikeNo(String action);

    void setInstantResult(boolean instantResult);

    void handleResult(String scanId);

    void setScanId(String scanId);

    interface View extends BaseView, CustomerAlertView, ErrorMessageView, LoadingView, MessageView, IManualScanView {
        void setState(int state);

        void onCheckFailed();

        void onResultSent();

        @Override
        void setResult(int resultCode, Intent data);
    }
}
