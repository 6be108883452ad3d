package com.cytavel.bifrost

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageData
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.alipay.mobile.nebula.webview.APWebView
import com.cytavel.bifrost.delegate.BifrostViewDelegate
import com.cytavel.bifrost.delegate.BifrostWebViewDelegate
import com.cytavel.bifrost.services.BiFrostConfig
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate

/**
 * Part of the Bifrost mini-app SDK stand-in: opens a page in a web view. Page plugins get
 * "h5PageShouldLoadUrl" before the load; the page reaches the app's @BifrostService plugins as
 * `BifrostBridge.call(name, paramsJson, callbackId)` and gets `window.bifrostCallback(id, result)`.
 */
class BifrostManager private constructor() {

    /** The app's H5 page plugins (the mPaaS plugin config). */
    private val pagePlugins = arrayOf("com.dalbelio.hybrid.plugin.JSAPIAdapterPlugin")

    fun resolveUrl(url: String): String {
        val uri = Uri.parse(url)
        if (uri.path != "/bifrost") return url
        val page = uri.getQueryParameter("page") ?: ""
        return BiFrostConfig.instance.tinyAppBaseUrl + (uri.getQueryParameter("name") ?: "") + "/" + page
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun openH5Async(
        activity: Activity,
        url: String,
        params: Bundle?,
        appId: String?,
        onSuccess: (BifrostViewDelegate) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        try {
            val tinyAppId = appId ?: Uri.parse(url).getQueryParameter("appId")
            val webView = APWebView(activity)
            webView.settings.javaScriptEnabled = true
            webView.webViewClient = WebViewClient()
            webView.webChromeClient = WebChromeClient()
            val page = H5Page(webView, H5PageData(tinyAppId))
            webView.addJavascriptInterface(Bridge(activity, webView, tinyAppId), "BifrostBridge")
            val context = H5BridgeContext(activity)
            val event = H5Event("h5PageShouldLoadUrl", page)
            for (name in pagePlugins) {
                val plugin = try {
                    Class.forName(name).getDeclaredConstructor().newInstance() as H5SimplePlugin
                } catch (e: Throwable) {
                    continue
                }
                plugin.onInitialize(null)
                val filter = H5EventFilter()
                plugin.onPrepare(filter)
                if (filter.hasAction(event.action) && !plugin.interceptEvent(event, context)) {
                    plugin.handleEvent(event, context)
                }
            }
            webView.loadUrl(resolveUrl(url))
            onSuccess(BifrostWebViewDelegate(page))
        } catch (e: Throwable) {
            onError(e)
        }
    }

    private class Bridge(val activity: Activity, val webView: APWebView, val appId: String?) :
        IBifrostTinyAppDelegate {
        private val main = Handler(Looper.getMainLooper())

        override fun getTinyAppId(): String? = appId

        @JavascriptInterface
        fun call(name: String, paramsJson: String?, callbackId: String) {
            main.post {
                val reply: (JSONObject) -> Unit = { result ->
                    val js = "window.bifrostCallback && window.bifrostCallback(" +
                        JSON.toJSONString(callbackId) + "," + result.toJSONString() + ")"
                    webView.evaluateJavascript(js, null)
                }
                val plugin = BiFrostServiceManager.getBiFrostService().getPlugin(name)
                if (plugin == null) {
                    reply(JSONObject().fluentPut("success", false).fluentPut("message", "no service $name"))
                    return@post
                }
                val params = if (paramsJson.isNullOrEmpty()) JSONObject() else JSON.parseObject(paramsJson)
                plugin.doAction(activity, appId, params, reply, this)
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: BifrostManager by lazy { BifrostManager() }
    }
}
