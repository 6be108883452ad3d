package com.cytavel.bundlelibrary.phWeb.behavior

import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 初始化WebView行为，例如：WebViewClient、WebChromeClient、、WebSettings等等。
 */
interface IWebViewInitializer {

    /**
     * 初始化WebSettings
     */
    fun initWebViewSettings(webView: WebView): WebView

    /**
     * 初始化[WebViewClient]
     */
    fun initWebViewClient(): WebViewClient

    /**
     * 初始化[WebChromeClient]
     */
    fun initWebChromeClient(progressView: View): WebChromeClient

}
