/*
 * Wraps a WebPresenterImpl so a hybrid page's host only has to implement this class's View. The
 * adapter gives the presenter an anonymous WebPresenter.View that forwards each request to the
 * host's view. Its public methods hand share and top-bar calls straight to the presenter.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Context
import android.webkit.WebView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.web.presenter.WebPresenter
import com.cytavel.bundlelibrary.web.presenter.WebPresenterImpl

/**
 * The page's JS API calls for the hybrid container's top-bar right action (share, deal history,
 * customer service) and direct shares, done as the web container's presenter does them.
 */
class JsApiAdapter(context: Context, private val view: View) {

    /**
     * Besides showing errors and messages, the host supplies the page's WebView and takes the
     * top-bar label and click listener.
     */
    interface View : ErrorMessageView, MessageView {
        fun getPageWebView(): WebView

        fun setNavBarRightActionTxt(action: String?)

        fun setOnRightActionClickListener(listener: OnRightActionClickListener)
    }

    interface OnRightActionClickListener {
        fun onRightActionClick()
    }

    private val presenter = WebPresenterImpl(context, object : WebPresenter.View {
        override fun setNavBarRightActionTxt(text: String?) = view.setNavBarRightActionTxt(text)

        // The presenter's listener type differs from the host's, so it is wrapped. A null
        // presenter listener still installs a wrapper whose click does nothing.
        override fun setOnRightActionClickListener(listener: WebPresenter.OnRightActionClickListener?) =
            view.setOnRightActionClickListener(object : OnRightActionClickListener {
                override fun onRightActionClick() {
                    listener?.onAction()
                }
            })

        override fun getWebView(): WebView = view.getPageWebView()

        override fun showError(message: String?) = view.showError(message)

        override fun showMessage(message: String?) = view.showMessage(message)
    })

    /**
     * Each of these methods returns whatever the presenter returns; the adapter keeps no state of
     * its own.
     */
    fun setNavBarRightShare(sharePro: EventSharePro?) = presenter.setEventShare(sharePro)

    fun setNavBarRightRideShare(sharePro: RideSharePro?) = presenter.setRideShare(sharePro)

    fun setRightDealHistory() = presenter.setDealHistory()

    fun setNavBarRightCustService() = presenter.setCustService()

    fun directShare(sharePro: DirectSharePro?) = presenter.directShare(sharePro)

    fun directItemShare(sharePro: DirectSharePro?) = presenter.directItemShare(sharePro)
}
