/*
 * Shows a web page inside an alert dialog. When a url is set, a WebView inflated from a layout is
 * configured, given the caller's user agent suffix and told to load that url. With no url, the
 * content view is null. The Builder stores the url, user agent and background colour in
 * AlertParams and passes them to a new provider built with a dedicated dialog style. Transparent
 * container and WebView backgrounds let the colour that onViewsAdded paints on the root view show
 * through.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.ui.app.dialog.HMUIAlertDialog

/**
 * @desc WebView类型的Dialog
 */
open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context) =
        if (getParams().url == null) {
            null
        } else {
            LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                // Colour 0 is fully transparent, so the root view's backgroundColor shows behind
                // the page.
                setBackgroundColor(0)
                addView(
                    LayoutInflater.from(context)
                        .inflate(R.layout.layout_hmui_webview_dialog, null)
                        .apply {
                            findViewById<WebView>(R.id.webView).apply {
                                initTag(this, "tag_content_web_view")
                                setBackgroundColor(0)
                                // The plain WebViewClient keeps link navigation inside this
                                // WebView instead of handing links to another app.
                                webChromeClient = WebChromeClient()
                                webViewClient = WebViewClient()
                                configureWebView(context, this, getParams().userAgent)
                                // The url was checked for null above. The elvis fallback only
                                // satisfies the property's nullable type.
                                loadUrl(getParams().url ?: "")
                            }
                        },
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }

    /**
     * Pages open in overview mode with a wide viewport and can be pinch-zoomed, with the on-screen
     * zoom buttons hidden. Loads bypass the HTTP cache.
     */
    private fun configureWebView(context: Context, webView: WebView, userAgent: String?) {
        webView.settings.apply {
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            javaScriptCanOpenWindowsAutomatically = true
            setNeedInitialFocus(false)
            cacheMode = WebSettings.LOAD_NO_CACHE
            savePassword = false
            domStorageEnabled = true
            setAppCacheMaxSize(8L * 1024 * 1024)
            allowFileAccess = true
            setAppCacheEnabled(true)
            setGeolocationEnabled(true)
            context.cacheDir?.absolutePath?.let { setAppCachePath(it) }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            // The custom user agent is appended to the default string with no separator; null
            // leaves the default unchanged.
            userAgentString = userAgentString + (userAgent ?: "")
        }
    }


    override fun onViewsAdded(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        bottomView: View?,
        extraView: View?
    ) {
        // The base layout runs first, and then the root background is overwritten with the params
        // colour, which defaults to white.
        super.onViewsAdded(context, rootView, topView, contentView, bottomView, extraView)
        rootView.setBackgroundColor(getParams().backgroundColor)
    }

    /**
     * This unchecked cast works only when alertParams is this file's AlertParams, as created by
     * the Builder's createAlertParams.
     */
    private fun getParams() = (alertParams as AlertParams)

    class AlertParams : BaseTopicAndButtonAlertDialogProviderV2.AlertParams() {
        var userAgent: String? = null
        var url: String? = null
        var backgroundColor: Int = Color.WHITE
    }

    /**
     * Unlike the other builders in this package, this one is not open, so it cannot be subclassed.
     */
    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            orientation = LinearLayout.HORIZONTAL
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams =
            AlertParams()

        fun withUserAgent(userAgent: String?) = apply {
            (alertParams as AlertParams).userAgent = userAgent
        }

        fun withUrl(url: String) = apply {
            (alertParams as AlertParams).url = url
        }

        fun withBackgroundColor(backgroundColor: Int) = apply {
            (alertParams as AlertParams).backgroundColor = backgroundColor
        }

        /**
         * This dialog is constructed with the HMUI_WebDialog style, and the provider shares the
         * builder's params object.
         */
        override fun build(): HMUIAlertDialog {
            return HMUIAlertDialog(
                this@Builder.context,
                R.style.HMUI_WebDialog,
                AlertDialogWebViewProvider().apply { this.alertParams = this@Builder.alertParams }
            )
        }
    }
}
