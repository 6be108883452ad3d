/*
 * Presenter contract for paying. pay takes a price string and a channel code, and View only
 * combines the error-message and loading views.
 */
package com.cytavel.userbundle.pay.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/** Pays a price through a channel (1 WeChat, else Alipay). */
public interface EasybikePayPresenter extends BasePresenter {
    /**
     * A payType of 1 selects WeChat; any other value means Alipay.
     */
    void pay(String price, int payType);

    interface View extends ErrorMessageView, LoadingView {
    }
}
