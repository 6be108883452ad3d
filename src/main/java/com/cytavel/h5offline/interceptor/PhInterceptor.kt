package com.cytavel.h5offline.interceptor

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/** A hook of the hybrid container's page loading; interceptRequest may answer a request. */
interface PhInterceptor {
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?, webViewClient: WebViewClient?)

    fun onPageFinished(view: WebView?, url: String?, webViewClient: WebViewClient?)

    fun onProgressChanged(view: WebView?, newProgress: Int)

    fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
}
