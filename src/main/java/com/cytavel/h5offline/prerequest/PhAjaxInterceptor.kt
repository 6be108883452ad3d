/*
 * Injects a JavaScript hook from the app's assets into each page once loading has made some
 * progress. onPageStarted arms a flag; the first progress report above 30 clears it and posts the
 * script to the view for evaluation, so the hook runs once per page start. Evaluation results go
 * to EvaluationCallback for logging.
 */
package com.cytavel.h5offline.prerequest

import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.cytavel.h5offline.interceptor.PhInterceptor
import com.cytavel.publicbundle.logger.Logger

import org.apache.commons.io.IOUtils

class PhAjaxInterceptor(context: Context) : PhInterceptor {
    /**
     * Read fully once at construction; a missing asset makes the constructor throw.
     */
    private var hookScript: String  = context.assets.open("hook_ajax_offline.js").use { IOUtils.toString(it) }
    private var pageLoading: Boolean = false

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?, webViewClient: WebViewClient?) {
        this.pageLoading = true
        Logger.debugWithTag("H5Offline", "onPageStart:" + url)
    }

    override fun onPageFinished(view: WebView?, url: String?, webViewClient: WebViewClient?) {
        Logger.debugWithTag("H5Offline", "onPageFinished:" + url)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        if (newProgress > 30 && this.pageLoading) {
            Logger.errorWithTag("H5Offline", "onProgressChanged. newProgress=" + newProgress + " flag=" + this.pageLoading)
            this.pageLoading = false
            view?.post {
                view.evaluateJavascript(hookScript, EvaluationCallback)
            }
        }
    }

    /**
     * Always returns null, supplying no response for any request.
     */
    override fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        Logger.debugWithTag("H5Offline", "PhAjaxInterceptor. interceptRequest() url")
        return null
    }

}
