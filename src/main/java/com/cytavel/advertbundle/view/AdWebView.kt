/*
 * Wraps a WebView whose client forwards page-load events to one optional listener and lets the
 * view load every URL itself. The listener hears each page start twice (start, then loading), each
 * finish as a success, and errors from both the old and the request-based callbacks. The
 * request-based callback passes on only main-frame failures. initHybrid hands the view, its
 * activity and a behaviour to a HybridManager under the name AppFunctions.
 */
package com.cytavel.advertbundle.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.dalbelio.hybrid.HybridManager

/** The operation dialogs' web view: tells its listener how the page loads, and joins the page's hybrid calls. */
class AdWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    interface AdWebClientListener {
        fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)

        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)

        fun onLoadingSuccess(view: WebView?, url: String?)

        fun onLoadingUrl(url: String?)

        fun onPageLoading(view: WebView?, url: String?)

        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    }

    /**
     * Null until setWebClientListener is called, and it can be set back to null; every callback
     * uses a safe call, so events in the meantime are dropped.
     */
    private var listener: AdWebClientListener? = null
    private val hybridManager = HybridManager()

    init {
        webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load the URL itself; the listener is only told
            // about it.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                listener?.onLoadingUrl(url)
                return false
            }

            // Each start gives two listener callbacks, onPageStarted first and then onPageLoading.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted(view, url, favicon)
                listener?.onPageLoading(view, url)
            }

            // This is reported as success whatever happened before. WebView also calls
            // onPageFinished after a failed load, so a listener may get an error followed by this.
            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onLoadingSuccess(view, url)
            }

            // Only systems before API 23 call this form; later ones call the request-based form
            // below.
            @Deprecated("the pre-23 form")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                listener?.onReceivedError(view, errorCode, description, failingUrl)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // only the page itself failing counts, not one of its resources
                if (request == null || request.isForMainFrame) listener?.onReceivedError(view, request, error)
            }
        }
    }

    fun setWebClientListener(listener: AdWebClientListener?) {
        this.listener = listener
    }

    /** The page reaches the app's hybrid services and the behaviour's methods as `AppFunctions`. */
    @SuppressLint("SetJavaScriptEnabled")
    fun initHybrid(activity: Activity, behavior: HybridAdvertBehavior?) {
        hybridManager.init(activity, behavior, this, "AppFunctions")
    }
}
