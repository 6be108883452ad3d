/*
 * Shows a web page inside the dialog's content area and paints the dialog's root layout with a
 * chosen background color. The Builder collects a URL, a user-agent suffix and the color into an
 * AlertParams, and create() passes them to a new provider under the HMUI_WebDialog style. When the
 * content is requested without a URL, no view is built. With a URL set, a WebView is inflated,
 * configured and loaded, then wrapped in a plain vertical layout.
 */
package com.cytavel.ui.app.dialog

import android.annotation.SuppressLint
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
import java.io.File

open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProvider() {

    /**
     * Lets the base class handle the added views first, then sets the root background to the
     * params color, which is white unless the Builder changed it.
     */
    override fun onViewsAdded(
        context: Context,
        rootView: RelativeLayout,
        topicView: View?,
        contentView: View?,
        buttonLayout: View?,
        oneLinedTextView: View?,
    ) {
        super.onViewsAdded(context,
            rootView,
            topicView,
            contentView,
            buttonLayout,
            oneLinedTextView)
        rootView.setBackgroundColor(typedParams.getBackgroundColor())
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun createContentView(context: Context): View? {

        // With no URL there is no content view at all, which the nullable return type allows.
        if (typedParams.getUrl() == null) {

            return null

        } else {

            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_hmui_webview_dialog, null)
            val webView = view.findViewById<WebView>(R.id.webView)
            webView.initTag("tag_content_web_view")
            webView.setBackgroundColor(0x00000000)
            webView.webChromeClient = WebChromeClient()
            webView.webViewClient = WebViewClient()
            // Settings are applied before loadUrl, so the first load already uses them and the
            // extended user agent.
            configureWebView(context, webView, typedParams.getUserAgent())
            webView.loadUrl(typedParams.getUrl() ?: "")


            // The inflated layout goes into a vertical LinearLayout at full width and its
            // content's height.
            val newContentLayout = LinearLayout(context)
            newContentLayout.orientation = LinearLayout.VERTICAL
            newContentLayout.setBackgroundColor(0x00000000)
            newContentLayout.addView(view,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)

            return newContentLayout

        }

    }

    /**
     * Fits the page to the view width, allows pinch zoom without on-screen controls, and turns on
     * JavaScript, DOM storage, file access and geolocation. LOAD_NO_CACHE makes each load go to
     * the network instead of the HTTP cache.
     */
    @SuppressLint("DefaultLocale")
    private fun configureWebView(context: Context, webView: WebView, userAgent: String?) {
        val settings = webView.settings
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.javaScriptEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setNeedInitialFocus(false)
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.savePassword = false
        settings.domStorageEnabled = true
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MiB app cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8.toLong())
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        val geoLocationSetEnabled = true
        settings.setGeolocationEnabled(geoLocationSetEnabled)

        // The app cache path is set only when the context reports a cache directory.
        val cacheDir: File? = context.cacheDir
        if (cacheDir != null) {
            settings.setAppCachePath(cacheDir.absolutePath)
        }

        // mixedContentMode exists only from API 21 (LOLLIPOP), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The given text is appended to the default agent with no separator; for example, default
        // "X" and suffix "Foo" give "XFoo". A null suffix leaves the default unchanged.
        settings.userAgentString = settings.userAgentString + (userAgent ?: "")

    }

    /**
     * Valid only because Builder.createAlertParams supplies this file's AlertParams.
     */
    private val typedParams: AlertParams
        get() {
            return alertParams as AlertParams
        }

    class AlertParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {

        private var userAgent: String? = null

        private var url: String? = null

        private var backgroundColor = Color.WHITE

        fun getUserAgent(): String? {
            return this.userAgent
        }

        fun setUserAgent(userAgent: String?) {
            this.userAgent = userAgent
        }

        fun getUrl(): String? {
            return this.url
        }

        fun setUrl(url: String?) {
            this.url = url
        }

        fun setBackgroundColor(value: Int) {
            this.backgroundColor = value
        }

        fun getBackgroundColor(): Int {
            return this.backgroundColor
        }
    }

    class Builder(
        context: Context,
    ) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return AlertParams()
        }

        fun userAgent(text: String?): Builder {
            (alertParams as AlertParams).setUserAgent(text)
            return this
        }

        /**
         * If url() is never called, the URL stays null and the dialog gets no web content.
         */
        fun url(url: String): Builder {
            (alertParams as AlertParams).setUrl(url)
            return this
        }

        fun backgroundColor(value: Int): Builder {
            (alertParams as AlertParams).setBackgroundColor(value)
            return this
        }

        /**
         * Uses the HMUI_WebDialog style and hands the builder's own params object to a new
         * provider, so all dialogs built from one builder share it.
         */
        override fun create(): HMUIAlertDialog {
            val dialog = HMUIAlertDialog(context,
                R.style.HMUI_WebDialog,
                AlertDialogWebViewProvider()
                    .apply { alertParams = this@Builder.alertParams })
            return dialog
        }
    }
}
