/*
 * Contract between the auto-scan open-lock page and its presenter. The View joins the common
 * alert, error-message, loading and message views.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * Contract for the auto-scan open-lock pages: the page can switch to manual code entry.
 */
public interface OpenLockPresenter extends BasePresenter {

    /**
     * Hands the bike number, API URL, instant-result flag and scan id on to manual unlock.
     */
    void openManualUnlock(String bikeNo, String apiUrl, boolean instantResult, String scanId);

    interface View extends BaseView, CustomerAlertView, ErrorMessageView, LoadingView, MessageView {
    }
}
