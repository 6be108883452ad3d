/*
 * Hosts a WebFragment that loads a mall URL taken from the intent, and reports to a
 * caller-supplied BCAuthCallback whether an account ended up bound. start stores the callback in
 * the companion and launches the activity. initView builds the fragment and, for origin 2, opens
 * the page through KeplerApiManager after a delay. onResume attaches MyWebViewClient, which
 * intercepts non-http schemes and the redirect host. Leaving for a native app sets
 * checkResultAfterNative, so the next onResume queries checkMallStatus, and onDestroy finally
 * reports the outcome to the stored callback.
 */
package com.pet.mall

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.web.WebFragment
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.PinDuoDuoHelper
import com.pet.mall.service.MallServiceInit
import com.valdanor.duoduojinbao.JinbaoUtil

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetMallWebActivity : BaseActivity() {

    companion object {

        @JvmStatic
        fun start(context: Context, origin: Int, url: String, callback: BCAuthCallback?) {
            jsCallback = callback
            val intent = Intent(context, PetMallWebActivity::class.java)
            intent.putExtra("origin", origin)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }

        /**
         * Shared by all instances and set back to null only inside the delayed status check in
         * callback2JS.
         */
        var jsCallback: BCAuthCallback? = null

    }

    var origin: Int = 0
    var goUrl: String = ""
    var webFragment: WebFragment? = null
    var webview: WebView? = null

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so posted blocks run
     * on the UI thread and after the current callback returns.
     */
    var handler = Handler()
    /**
     * Filled only for origin 2 and stays null for every other origin.
     */
    var redirectHost: String? = null
    var redirectUri: Uri? = null

    // 授权是否成功，由 checkMallStatus 的结果决定
    var authSuccess: Boolean = false

    // 回到页面后，是否需要检查授权情况
    var checkResultAfterNative = false

    override fun getContentView(): Int {
        return R.layout.activity_cat_mall_web
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Any URL whose scheme does not start with "http" returns true, so the WebView never tries
         * to load it. Only schemes starting with "pinduoduo" go on to goDuoduo.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            Log.d("pet", "MyWebViewClient url = " + request?.url.toString().replace("http", ""))
            request?.url?.let { url ->
                val scheme = url.scheme
                if (scheme != null && !scheme.startsWith("http")) {
                    if (scheme.startsWith("pinduoduo")) {
                        goDuoduo()
                    }
                    return true
                }
                if (redirectHost == url.host) {
                    Log.d("pet", "jd auth success")
                    // The default result is computed before posting finish, so the redirect still
                    // loads normally and the page closes right after this callback returns.
                    val load = super.shouldOverrideUrlLoading(view, request)
                    // 授权完成 关闭页面
                    handler.post {
                        finish()
                    }
                    return load
                }
            }

            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the check, so one return from the native app triggers exactly
        // one status query.
        if (checkResultAfterNative) {
            checkResultAfterNative = false
            checkAuthAfterNativeAppFinish()
        }
        // The null check attaches the client only once; if the fragment has no WebView yet, the
        // next resume tries again.
        if (webview == null) {
            webview = webFragment?.webView
            webview?.webViewClient = MyWebViewClient()
        }
    }

    private fun checkAuthResult(callback: ((authStatus: Boolean) -> Unit)) {
        GlobalScope.launch {
            MallServiceInit.getMallService().checkMallStatus(origin) { type, status, code, msg ->
                android.util.Log.d("pet", "duoduo is bind = " + status?.isBind)
                // A null status counts as not bound, as does a status whose isBind is false.
                val result = status != null && status.isBind
                callback(result)
            }
        }
    }

    private fun checkAuthAfterNativeAppFinish() {
        checkAuthResult {
            Log.d("pet", "checkAuthAfterNativeAppFinish, auth status = " + it)
            // The result is kept so callback2JS can report success on destroy without another
            // query; if nothing is bound, the activity stays open.
            authSuccess = it
            if (authSuccess) {
                finish()
            }
        }
    }

    private fun goDuoduo() {
        // Set before leaving, so onResume checks the binding when the user comes back.
        checkResultAfterNative = true
        PinDuoDuoHelper.instance.init()
        PinDuoDuoHelper.instance.setDuoDuoCallback {
            Toast.makeText(this, "请安装拼多多APP", Toast.LENGTH_SHORT).show()
            this@PetMallWebActivity.finish()
            // The callback clears itself after it runs, so it cannot close a later instance.
            PinDuoDuoHelper.instance.setDuoDuoCallback(null)
        }

        goUrl.let {
            JinbaoUtil.a(it)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Reporting here covers every way the page closes: a redirect, a confirmed bind, a status
        // from openJDUrlPage, or the user leaving.
        callback2JS()
    }


    /**
     * With no stored callback nothing happens. If authSuccess is false, it waits 1000 ms and
     * checks once more, so a bind completed just before closing still reports success.
     */
    private fun callback2JS() {
        jsCallback?.let {
            Log.d("pet", "callback 2 js auth status = " + authSuccess)
            if (authSuccess) {
                jsCallback?.onSuccess("", "", "")
            } else {
                GlobalScope.launch {
                    Thread.sleep(1000)
                    MallServiceInit.getMallService().checkMallStatus(origin) { type, status, code, msg ->
                        android.util.Log.d("pet", "callback2JS duoduo is bind = " + status?.isBind)
                        if (status != null && status.isBind) {
                            jsCallback?.onSuccess("", "", "")
                        } else {
                            jsCallback?.onError("授权失败")
                        }
                        jsCallback = null
                    }
                }
            }
        }
    }


    private fun initView() {
        try {
            val params = intent?.extras?.getString("url", "")
            // With no extras, params is null and !! throws; the outer catch then leaves the
            // activity without a fragment.
            goUrl = params!!

            val bundle = Bundle()
            bundle.putString("url", goUrl)
            // 2：京东
            origin = intent?.extras?.getInt("origin", 0)!!
            // Origin 3 and any unknown value keep the fragment's default style; only 2 hides the
            // top bar.
            if (origin == 3) {
                // 不做处理
            } else if (origin == 2) {
                bundle.putInt("style", WebFragment.STYLE_TOPBAR_GONE)
            }

            webFragment = WebFragment.newInstance(bundle)
            // commitNowAllowingStateLoss commits synchronously, so the fragment is attached when
            // this call returns.
            supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.pet_mall_webroot, webFragment!!)
                    .commitNowAllowingStateLoss()

            handler.post {
                if (origin == 3) {
                    // 不做处理
                } else if (origin == 2) {
                    // getQueryParameter decodes the value, e.g.
                    // "?redirect_uri=https%3A%2F%2Fexample.com%2Fcb" gives host "example.com".
                    redirectUri = Uri.parse(goUrl).getQueryParameter("redirect_uri")?.let { Uri.parse(it) }
                    redirectHost = redirectUri?.host
                    Log.d("pet", "redirect uri = " + this.redirectUri + " ,host = " + redirectHost)
                    handler.postDelayed({
                        // Set before the page opens, so returning from whatever openJDUrlPage
                        // launches triggers the status check in onResume.
                        checkResultAfterNative = true
                        val attachParameter = KeplerAttachParameter()
                        KeplerApiManager.getWebViewService()
                                .openJDUrlPage(goUrl, attachParameter, this,
                                        object : OpenAppAction {
                                            override fun onStatus(status: Int) {
                                                android.util.Log.d("pet", "webview openJDUrlPage --- status = " + status + " ")
                                                // Statuses 2 and 3 close the activity; any other
                                                // status leaves it open.
                                                if (status == 2 || status == 3) {
                                                    finish()
                                                }
                                            }
                                        }
                                        , 3000)
                    }, 1000)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun initNavigation() {
        try {
            // Dark status-bar text is requested only on API 23 and above; older versions get a
            // white bar color instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(false)
                        .init()
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(R.color.mine_pet_white)
                        .fitsSystemWindows(false)
                        .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
