/*
 * Keeps a small synchronized stack of idle WebViews. obtain takes the newest idle view, or builds
 * one on an application-context wrapper, then points the wrapper at the caller's context. recycle
 * detaches and blanks a view, then returns it to the stack or destroys it.
 */
package com.cytavel.bundlelibrary.phWeb.util

import android.content.Context
import android.content.MutableContextWrapper
import android.view.ViewGroup
import android.webkit.WebView
import com.cytavel.bundlelibrary.phWeb.initializer.WebViewSettingsInitializer

/**
 * Reuses the hybrid container's web views: a recycled view is blanked and kept (at most
 * [MAX_SIZE]) and handed to the next page with that page's context.
 */
class WebViewPool private constructor() {
    private val idle = ArrayList<WebView>()

    @Synchronized
    fun obtain(context: Context): WebView {
        val webView = if (idle.isEmpty()) {
            // Built on the application context, so the view can outlive the page that first used
            // it.
            WebView(MutableContextWrapper(context.applicationContext)).also {
                WebViewSettingsInitializer().initialize(context, it)
            }
        } else {
            idle.removeAt(idle.size - 1)
        }
        (webView.context as MutableContextWrapper).baseContext = context
        return webView
    }

    @Synchronized
    fun recycle(webView: WebView) {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.stopLoading()
        webView.loadUrl("about:blank")
        webView.clearHistory()
        val context = webView.context
        // Only views with a MutableContextWrapper are kept, at most MAX_SIZE of them, and never
        // the same view twice; any other view is destroyed.
        if (context is MutableContextWrapper && idle.size < MAX_SIZE && !idle.contains(webView)) {
            // Drops the page's context while the view is idle.
            context.baseContext = context.applicationContext
            idle.add(webView)
        } else {
            webView.destroy()
        }
    }

    companion object {
        const val MAX_SIZE = 2
        private val pool by lazy { WebViewPool() }

        @JvmStatic
        fun getInstance(): WebViewPool = pool
    }
}
