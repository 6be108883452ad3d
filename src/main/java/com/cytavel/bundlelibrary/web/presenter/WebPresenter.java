package com.cytavel.bundlelibrary.web.presenter;

import android.webkit.WebView;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;

/**
 * The web page's top-bar right action: share, deal history or customer service, as the page
 * asks.
 */
public interface WebPresenter extends BasePresenter {

    /** Resets the right action when a new page starts loading. */
    void initRightAction();

    void initEventShare(EventSharePro sharePro, boolean fromPage);

    void setEventShare(EventSharePro sharePro);

    void setRideShare(RideSharePro sharePro);

    void setDealHistory();

    void setCustService();

    void directShare(DirectSharePro sharePro);

    void directItemShare(DirectSharePro sharePro);

    interface OnRightActionClickListener {
        void onAction();
    }

    interface View extends ErrorMessageView, MessageView {

        void setNavBarRightActionTxt(String text);

        void setOnRightActionClickListener(OnRightActionClickListener listener);

        WebView getWebView();
    }
}
