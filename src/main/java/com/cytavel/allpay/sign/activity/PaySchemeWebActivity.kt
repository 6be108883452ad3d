package com.cytavel.allpay.sign.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.allpay.init.InitDataHolder

/**
 * The sign page of a channel shown on the web; the page leads back to the app's scheme when it is
 * done (or the user leaves it), and the caller is told the page finished.
 */
class PaySchemeWebActivity : Activity() {

    interface CallBack {
        fun onFinish()
    }

    companion object {
        private const val KEY_URL = "url"
        private var callBack: CallBack? = null

        fun start(context: Context, url: String, callBack: CallBack?) {
            this.callBack = callBack
            context.startActivity(Intent(context, PaySchemeWebActivity::class.java).putExtra(KEY_URL, url))
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scheme = InitDataHolder.allPayConfig?.schemePayConfig?.scheme
        val web = WebView(this)
        web.settings.javaScriptEnabled = true
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!scheme.isNullOrEmpty() && url.startsWith(scheme)) {
                    finish()
                    return true
                }
                return false
            }
        }
        setContentView(web)
        web.loadUrl(intent.getStringExtra(KEY_URL) ?: "about:blank")
    }

    override fun onDestroy() {
        super.onDestroy()
        val cb = callBack
        callBack = null
        cb?.onFinish()
    }
}
