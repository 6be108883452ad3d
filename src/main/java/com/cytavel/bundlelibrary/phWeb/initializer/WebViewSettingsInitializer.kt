/*
 * Applies the container's fixed settings to a WebView and returns that same view, so callers can
 * chain the call.
 */
package com.cytavel.bundlelibrary.phWeb.initializer

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebSettings
import android.webkit.WebView
import com.cytavel.bundlelibrary.util.AppUtils

/** The hybrid container's web settings: JS, storage, zoom off, mixed content and the app's user agent. */
class WebViewSettingsInitializer {

    @SuppressLint("SetJavaScriptEnabled")
    fun initialize(context: Context, webView: WebView): WebView {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.allowFileAccess = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(false)
        settings.builtInZoomControls = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Compatibility mode lets an https page load some http content instead of blocking all of
        // it.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        val agent = AppUtils.getUserAgent(context)
        val current = settings.userAgentString ?: ""
        // The endsWith check keeps a repeated call on the same view from adding the app's agent
        // twice. A null current agent counts as empty.
        if (!current.endsWith(agent)) settings.userAgentString = current + agent
        return webView
    }
}
