/*
 * Hosts a web page in a fragment: it reads page options from its arguments, obtains a WebView
 * (from a pool or newly built), attaches page and chrome clients, a hybrid JavaScript bridge and a
 * login/logout receiver, then loads the URL. The client callbacks switch the layout between
 * loading, content and error states, and they record timestamps that checkLoadH5Time turns into
 * duration tracking events. Non-web schemes are intercepted by configScheme and handed to other
 * activities, so the WebView does not load them. The calls must come in order: onCreate reads the
 * arguments, onViewCreated builds the page and loads it, onDestroyView releases the WebView, and
 * onDestroy unregisters the bus and clears the bridge.
 */
package com.cytavel.bundlelibrary.phWeb

import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.StringUtils
import com.dalbelio.hybrid.HybridManager
import com.dalbelio.hybrid.JsonUtil
import com.dalbelio.hybrid.control.HybridCode
import com.dalbelio.hybrid.entity.HyCallBack
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.bundlelibrary.phWeb.behavior.IWebViewInitializer
import com.cytavel.bundlelibrary.phWeb.behavior.IWebViewTopBarBehavior
import com.cytavel.bundlelibrary.phWeb.behavior.WebPageStatusBehavior
import com.cytavel.bundlelibrary.phWeb.debug.DebugParams
import com.cytavel.bundlelibrary.phWeb.debug.DebugTabActivity
import com.cytavel.bundlelibrary.phWeb.initializer.ImageChooserInitializer
import com.cytavel.bundlelibrary.phWeb.initializer.WebViewSettingsInitializer
import com.cytavel.bundlelibrary.phWeb.prerequest.PreRequestResponseHolder
import com.cytavel.bundlelibrary.phWeb.util.WebConfigCenter
import com.cytavel.bundlelibrary.phWeb.util.WebViewPool
import com.cytavel.bundlelibrary.phWeb.util.getCheckScreenInterval
import com.cytavel.bundlelibrary.phWeb.util.getCheckScreenStatus
import com.cytavel.bundlelibrary.phWeb.util.startCheckScreen
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro
import com.cytavel.bundlelibrary.web.SchemeWhiteList
import com.cytavel.bundlelibrary.web.behavior.WebPageBehaviorMixin
import com.cytavel.bundlelibrary.web.client.MyWebClient
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.loading.HMLoadingLayout
import com.cytavel.ui.app.dialog.HMUILoadingDialog as HMUILoading
import com.cytavel.vehicle.ui.navi.HMUITopBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the page, top-bar, status and JS API view contracts itself, so calls arriving through
 * JsApiAdapter or HybridManager act on this fragment's own views. Subclasses may override
 * destroyWebView, configScheme and handleOnBack.
 */
open class PhWebFragment : BaseFragment(), LoginOrOutReceiver.OnLoginOrOutListener, JsApiAdapter.View,
        IWebViewInitializer,
        IWebViewTopBarBehavior,
        WebPageStatusBehavior,
        WebPageBehaviorMixin {
    /**
     * Keys read from arguments or intents. When a key is missing, each read falls back to the
     * default it gives, which is usually true, 0 or an empty string.
     */
    companion object {

        const val KEY_NEED_LOADING_TYPE = "KEY_NEED_LOADING_TYPE"

        protected const val KEY_TITLE = "title"

        const val TAG = "PhWebFragment"

        protected const val KEY_WEB_URL = "url"

        const val KEY_SHOW_TOPBAR = "showTopbar"

        const val KEY_SHOW_PROGRESS_VIEW = "showProgressView"

        const val KEY_NEED_LOADING_URL = "KEY_NEED_LOADING_URL"

        const val KEY_NEED_LOADING_RESOURCE = "KEY_NEED_LOADING_RESOURCE"

        /**
         * Used as an intent action rather than a bundle key: onEvent opens the debug screen only
         * for intents carrying this action.
         */
        const val KEY_DEBUG_TOOL = "KEY_DEBUG_TOOL"

        const val KEY_NEED_DEFAULT_ERROR_PAGE = "KEY_NEED_DEFAULT_ERROR_PAGE"

        protected const val KEY_LOAD_START_TIME = "load_start_time"

        const val KEY_RESOURCE_OPTIMIZE_OPEN = "KEY_RESOURCE_OPTIMIZE_OPEN"

        const val KEY_CONTAINER_REUSE_OPEN = "KEY_CONTAINER_REUSE_OPEN"

        const val KEY_PRE_REQUEST_CONFIG = "KEY_PRE_REQUEST_CONFIG"

        /**
         * Read in onViewCreated instead of onCreate. It defaults to 0 and is reported in the
         * loading-duration event.
         */
        const val KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS"
    }

    private var title = ""

    private lateinit var jsApiAdapter: JsApiAdapter

    private var obtainedWebView: WebView? = null

    /**
     * Created lazily on first access and cached in obtainedWebView. It comes from WebViewPool when
     * container reuse is on, otherwise it is built new. destroyWebView nulls the cache, so any
     * access after that obtains or builds another instance.
     */
    val webView: WebView
        get() = obtainedWebView ?: (if (containerReuseOpen) WebViewPool.getInstance().obtain(requireContext()) else WebView(requireContext()))
                .also { obtainedWebView = it }

    private var showTopBar = true

    private var showProgressView = true

    /**
     * Set in onCreate. The first visited-history update clears the history and resets this flag,
     * and checkLoadH5Time reports its inverse as is_first.
     */
    private var clearHistoryFlag = false

    private var handler: Handler? = null

    private var needDefaultErrorPage = true

    private var hybridManager: HybridManager? = null

    /**
     * True while the default error page is showing. It blanks incoming page titles until the
     * refresh button resets it.
     */
    private var isReceivedError = false

    private var type: HMLoadingLayout.Type? = null

    /**
     * Drawable resource for the loading layout. 0 means none, which makes showLoadingLayout skip
     * this option.
     */
    private var loadingRes = 0

    var resourceOptimizeOpen = true

    /**
     * Decides both where the WebView comes from and how it is released: pool obtain and recycle
     * when true, a new instance and destroy when false.
     */
    private var containerReuseOpen = true

    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    //预请求功能开关
    private var preRequestStatus = WebConfigCenter.isPreRequestOpen()
    private var preRequestConfig = ""

    /**
     * Fallback loading dialog, used when neither a loading image URL nor a resource can be used
     * together with a type.
     */
    private var hmuiLoading: HMUILoading? = null

    private var offlineStatus = 0

    private var url: String = ""

    private var loadingUrl: String = ""

    /**
     * These three are timestamps in epoch milliseconds: container start, page finished and the
     * load start passed in through arguments. checkLoadH5Time derives durations from them, and 0
     * marks a value as unset or already reported.
     */
    var inWebViewTimes: Long = 0L

    var loadSuccessTimes: Long = 0L

    var loadStartTimes: Long = 0L

    /**
     * Schemes already launched through openOtherApp in this fragment. Each is launched at most
     * once; later requests for it are swallowed.
     */
    private val openScheme = ArrayList<String>()

    private var webViewClient: MyWebViewClient? = null

    private var webClient: MyWebClient? = null

    private var isSchemeConfig = false

    override fun getContentViewId(): Int {
        return R.layout.fragment_web_ph
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than in a field initializer because it needs a context. The fragment
        // passes itself as the adapter's view.
        jsApiAdapter = JsApiAdapter(requireContext(), this)
        clearHistoryFlag = true
        // Without arguments, every option keeps its field default and no enter event is tracked.
        if (arguments != null) {
            url = arguments?.getString(KEY_WEB_URL) ?: ""
            title = arguments?.getString(KEY_TITLE) ?: ""
            showTopBar = arguments?.getBoolean(KEY_SHOW_TOPBAR, true) ?: true
            showProgressView = arguments?.getBoolean(KEY_SHOW_PROGRESS_VIEW, true) ?: true
            needDefaultErrorPage = arguments
                    ?.getBoolean(KEY_NEED_DEFAULT_ERROR_PAGE, true) ?: true
            loadingUrl = arguments?.getString(KEY_NEED_LOADING_URL) ?: ""
            // getInt returns 0 when the key is absent, which equals the no-resource value.
            loadingRes = arguments?.getInt(KEY_NEED_LOADING_RESOURCE) ?: 0
            // A missing or differently typed value leaves type null, and showLoadingLayout then
            // falls back to the dialog.
            type = arguments?.getSerializable(KEY_NEED_LOADING_TYPE) as? HMLoadingLayout.Type
            loadStartTimes = arguments?.getLong(KEY_LOAD_START_TIME, 0L) ?: 0L
            resourceOptimizeOpen = arguments?.getBoolean(KEY_RESOURCE_OPTIMIZE_OPEN, true) ?: true
            containerReuseOpen = arguments?.getBoolean(KEY_CONTAINER_REUSE_OPEN, true) ?: true
            preRequestConfig = arguments?.getString(KEY_PRE_REQUEST_CONFIG) ?: ""
            commitPageEnter(url)
        }
        // Paired with unregister in onDestroy. It lets onEvent receive debug-tool intents.
        EventBus.getDefault().register(this)
    }

    private fun commitPageEnter(url: String) {
        val pointUbtEvent = BasePointUbtEvent("hitch_new_offline_h5_enter", "hitch")
        pointUbtEvent.putBusinessInfo("url", url)
        HiUBT.getInstance().track(pointUbtEvent)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {}


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before configScheme so the clients are already attached, because configScheme may
        // call canGoBack on the WebView.
        initWebView()
        // A start URL with an intercepted scheme is handed to another app, and this screen closes
        // without loading anything.
        if (configScheme(url)) {
            isSchemeConfig = true
            finishActivity()
            return
        }
        // Marks the start of the container; checkLoadH5Time subtracts loadStartTimes from it to
        // get init_duration.
        inWebViewTimes = System.currentTimeMillis()
        handler = Handler()
        // Uses the handler created just above; onDestroyView removes its pending callbacks and
        // messages.
        startCheckScreen(url, handler!!, getView()!!.findViewById(R.id.phWebLayout), offlineStatus)
        initTopBar(null)
        arguments?.let {
            offlineStatus = it.getInt(KEY_OFFLINE_STATUS, 0)
        }
        initProgressView()
        registerLoginOrOutReceiver()
        // The WebView has to be in the layout before loadUrl. destroyWebView later removes all
        // children of this same layout.
        getView()?.findViewById<RelativeLayout>(R.id.phWebLayout)?.addView(webView)
        // The bridge is attached before the first loadUrl, so it is in place when the page begins
        // loading.
        initHyBird()
        setOnListener()
        webView.loadUrl(url)
    }

    private fun initAndroidWebView() {
        webViewClient = initWebViewClient()
        // Needs the inflated view, so this only works from onViewCreated onward. The progress view
        // is handed to the chrome client, which drives it.
        webClient = initWebChromeClient(getView()!!.findViewById(R.id.progressView))
        webView.webChromeClient = webClient
        webViewClient?.let {
            webView.webViewClient = it
        }
    }

    private fun initWebView() {
        // Only a newly built WebView gets settings here; a pooled one is used as the pool returns
        // it.
        if (!containerReuseOpen) {
            initWebViewSettings(webView)
        }
        initAndroidWebView()
    }

    private fun setOnListener() {
        // Downloads are not handled in-app. The URL goes to whichever activity can view it, and a
        // failure such as no matching activity is only printed.
        webView.setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        webViewClient?.setWebClientListener(object : MyWebViewClient.WebClientListener {
            // Returning true stops the WebView from loading pageUrl. configScheme returns false
            // for http and https, so ordinary pages still load.
            override fun shouldOverrideUrlLoading(pageUrl: String?): Boolean {
                if (pageUrl == null) {
                    return false
                }
                return configScheme(pageUrl)
            }

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Besides showing the error state, zeroing loadStartTimes stops checkLoadH5Time
                // from reporting a duration for this load.
                webViewErrorStatus()
                val pointUbtEvent =
                        BasePointUbtEvent("hitch_new_offline_h5_load_error", "hitch")
                pointUbtEvent.putBusinessInfo("url", url)
                pointUbtEvent.putBusinessInfo("errorCode", errorCode)
                HiUBT.getInstance().track(pointUbtEvent)
                loadStartTimes = 0L
            }

            override fun onReceivedResourceError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // One failed sub-resource is enough to cancel the duration report, even though the
                // page keeps showing.
                loadStartTimes = 0L
            }

            override fun onPageFinished(view: WebView?, pageUrl: String?) {
                webViewSuccessStatus()
                // Page-level finish time, which checkLoadH5Time turns into the duration metric.
                loadSuccessTimes = System.currentTimeMillis()
            }

            override fun onLoadResource(pageUrl: String?) {

            }

            override fun onUpdateVisitedHistory(view: WebView?, pageUrl: String?) {
                // Runs once, after the first navigation, so Back cannot reach anything that was in
                // the history before that page.
                if (clearHistoryFlag) {
                    view?.clearHistory()
                    clearHistoryFlag = false
                }
            }

            override fun onPageStarted(view: WebView?, pageUrl: String?, favicon: Bitmap?) {
                webViewLoadingStatus()
            }

        })

        webClient?.setOnWebChromeListener(object : MyWebClient.OnWebChromeListener {
            override fun onReceivedTitle(pageTitle: String?) {
                // Empty titles and one fixed title are ignored, so the bar keeps its previous
                // text. While the error page shows, the title is blanked instead.
                if (showTopBar && !TextUtils.isEmpty(pageTitle) && !"Cytavel".equals(pageTitle,
                                ignoreCase = true)) {
                    // Returns early when the layout has no top bar.
                    view?.findViewById<View>(R.id.webTopBar) ?: return
                    view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setTitleText(if (isReceivedError) "" else pageTitle)
                }
            }

        })

        if (activity != null) {
            // Image picking needs an activity; its results come back through onActivityResult.
            webClient?.setOnImageChooserListener(ImageChooserInitializer(activity!!))
        }
    }

    private fun initHyBird() {
        Logger.debugWithTag(TAG, "initHyBird")
        hybridManager = HybridManager()
        // Registers the bridge on this WebView under the given JavaScript name. It is cleared in
        // onDestroy.
        hybridManager?.init(activity, this, webView, "AppFunctions")
    }

    private fun registerLoginOrOutReceiver() {
        // The receiver object is kept across view recreations; only its registration is repeated.
        if (loginOrOutReceiver == null) {
            loginOrOutReceiver = LoginOrOutReceiver()
        }
        loginOrOutReceiver?.also {
            it.setOnLoginOrOutListener(this)
            context?.let {
                // Registered in onViewCreated and unregistered in onDestroyView, so each view
                // lifetime holds one registration.
                LocalBroadcastManager
                        .getInstance(context!!)
                        .registerReceiver(loginOrOutReceiver!!, IntentFilter(
                                "com.cytavel.login.action"))
            }
        }
    }


    override fun setTopBarVisible(visible: Boolean) {
        val topContainer = view?.findViewById<FrameLayout>(R.id.topContainer)
        topContainer?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setProgressVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.progressView)?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun setTopBarTitle(title: String?) {
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setTitleText(title)
    }

    override fun setTopBarCloseVisible(visible: Boolean) {
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setLeftClose(visible)
    }

    override fun setRightActionRes(iconRes: Int) {
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setRightImage(iconRes)
    }

    override fun setRightHistoryAction(action: String?, historyUrl: String?) {
        // A null action falls back to the string-resource label.
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setRightText(action
                ?: getString(R.string.web_right_action_deal_history))
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setOnRightTextClickListener(object :
                HMUITopBar.OnRightTextClickListener {
            override fun onRightTextClick() {
                if (context != null) {
                    // A null historyUrl falls back to a fixed history page, which opens in a new
                    // web screen with request code -1.
                    val url = historyUrl
                            ?: "http://m.app.example/AppHitchMainH5/latest/index.html#/driver-finish-order-rate-history"
                    PhWebStarter.create(context!!, url)
                            .setRequestCode(-1)
                            .start()
                }
            }
        })
    }


    /**
     * Called from onPageStarted. It always asks for the loading view, but hides the error page and
     * the content only when both views exist in the layout.
     */
    override fun webViewLoadingStatus() {
        showLoadingLayout(loadingUrl, type)
        if (view?.findViewById<View>(R.id.webLoadError) != null) {
            if (view?.findViewById<View>(R.id.phWebLayout) != null) {
                view?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.GONE
                view?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the content, dismisses the loading view and hides the error page. It does nothing
     * unless both the error and content views exist.
     */
    override fun webViewSuccessStatus() {
        if (view?.findViewById<View>(R.id.webLoadError) != null) {
            if (view?.findViewById<View>(R.id.phWebLayout) != null) {
                view?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.VISIBLE
                dismissLoadingLayout()
                view?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.GONE
            }
        }
    }

    override fun webViewEmptyStatus() {

    }

    /**
     * Uses the same view checks as the other states but shows the error page and hides the
     * content.
     */
    override fun webViewTimeOutStatus() {
        if (view?.findViewById<View>(R.id.webLoadError) != null) {
            if (view?.findViewById<View>(R.id.phWebLayout) != null) {
                view?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.VISIBLE
                dismissLoadingLayout()
                view?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike the other states, it hides the content without any check. The error page and retry
     * button appear only when needDefaultErrorPage is true; otherwise the area is left blank.
     */
    override fun webViewErrorStatus() {
        dismissLoadingLayout()
        view?.findViewById<RelativeLayout>(R.id.phWebLayout)?.visibility = View.GONE
        if (needDefaultErrorPage) {
            view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setTitleText("")
            view?.findViewById<LinearLayout>(R.id.webLoadError)?.visibility = View.VISIBLE
            isReceivedError = true
            // Retry reapplies WebView settings before reloading, and clears isReceivedError so
            // titles show again.
            view?.findViewById<TextView>(R.id.tvRefresh)?.setOnClickListener(View.OnClickListener {
                isReceivedError = false
                initWebViewSettings(webView)
                webView.reload()
            })
        }

    }

    override fun onResume() {
        super.onResume()
        // Forwarded so the WebView pauses and resumes along with the fragment.
        webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            Logger.errorWithTag(TAG, "destroyWebView")
            // Exceptions are logged and swallowed. If destroyWebView throws, the handler cleanup
            // in this block is skipped, but the receiver is still unregistered below.
            destroyWebView()
            handler?.removeCallbacksAndMessages(null)
        } catch (ex: Exception) {
            Logger.errorWithTag(TAG, "web onDestroyView error:  " + ex.message)
        }

        loginOrOutReceiver?.also {
            context?.let {
                LocalBroadcastManager.getInstance(context!!).unregisterReceiver(loginOrOutReceiver!!)
            }
        }
    }

    @Throws(Exception::class)
    protected open fun destroyWebView() {
        view?.findViewById<RelativeLayout>(R.id.phWebLayout)?.removeAllViews()
        if (containerReuseOpen) {
            WebViewPool.getInstance().recycle(webView)
        } else {
            webView.stopLoading()
            webView.webChromeClient = null
            webView.clearCache(false)
            webView.clearHistory()
            webView.destroy()
        }
        // Drops the cached instance; the webView getter will obtain a new one if it is accessed
        // again.
        obtainedWebView = null
        PreRequestResponseHolder.getResponseMap().clear()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        if (hybridManager != null) {
            if (hybridManager != null) {
                // Releases the hybrid bridge; the WebView was already released in onDestroyView.
                hybridManager!!.clear()
            }
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go to both the hybrid bridge and a new image chooser initializer.
        if (hybridManager != null) {
            hybridManager?.onActivityResult(requestCode, resultCode, data)
        }
        if (activity != null) {
            ImageChooserInitializer(activity!!).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 登录回调
     */
    override fun onLoginSuccess() {
        if (context != null) {
            // Reapplies settings and reloads, so the page is fetched again after login.
            initWebViewSettings(webView)
            webView.reload()
        }
    }

    /**
     * 退出登录回调
     */
    override fun onLogoutSuccess() {
        webView.reload()
    }

    fun consumeBackPress(): Boolean {
        // Order matters: page history comes first, then closing a PhAgencyActivity host. Returning
        // false tells the caller to run its own back handling.
        when {
            webView.canGoBack() -> {
                webView.goBack()
                return true
            }
            activity is PhAgencyActivity -> {
                activity!!.finish()
                return true
            }
        }
        return false
    }

    open fun handleOnBack(): Boolean {
        return consumeBackPress()
    }

    fun showLoadingLayout(loadingUrl: String, type: HMLoadingLayout.Type?) {
        if (view?.findViewById<View>(R.id.phLoadingContainer) != null) {
            if (view?.findViewById<View>(R.id.loadingLayout) != null) {
                // Both early returns stop repeated onPageStarted calls from stacking a second
                // loading view or dialog.
                if (getView()!!.findViewById<View>(R.id.phLoadingContainer).visibility == View.VISIBLE) {
                    return
                }
                if (this.hmuiLoading != null && this.hmuiLoading?.isShowing!!) {
                    return
                }
                // Choice order is remote image URL, then local resource, each only when a type is
                // set; otherwise a non-cancelable dialog. Example: with loadingUrl empty and
                // loadingRes 0, the dialog is shown.
                if (!StringUtils.isEmpty(loadingUrl) && type != null) {
                    getView()!!.findViewById<View>(R.id.phLoadingContainer).visibility = View.VISIBLE
                    getView()!!.findViewById<HMLoadingLayout>(R.id.loadingLayout).setImageUrlAndType(loadingUrl,
                            type)
                } else if (loadingRes != 0 && type != null) {
                    getView()!!.findViewById<View>(R.id.phLoadingContainer).visibility = View.VISIBLE
                    getView()!!.findViewById<HMLoadingLayout>(R.id.loadingLayout).setImageResourceAndType(loadingRes,
                            type)
                } else {
                    if (context != null) {
                        this.hmuiLoading = HMUILoading.Builder(context!!)
                                .setCancelable(false)
                                .create()
                        hmuiLoading?.show()
                        return
                    } else {
                        return
                    }
                }
            }
        }
    }

    /**
     * dismiss 加载图
     */
    fun dismissLoadingLayout() {
        // Hides the container and any open dialog. Nothing happens if the layout has no loading
        // container.
        if (view?.findViewById<View>(R.id.phLoadingContainer) != null) {
            getView()!!.findViewById<View>(R.id.phLoadingContainer).visibility = View.GONE
            if (hmuiLoading != null && hmuiLoading!!.isShowing) {
                hmuiLoading?.dismiss()
            }
        }
    }

    /**
     * Called with the time the page reports itself loaded. Example: loadStartTimes 1000,
     * inWebViewTimes 1300, loadSuccessTimes 2500 and h5LoadSuccessTimes 3000 give init_duration
     * 300, duration 1500 and total_duration 2000.
     */
    fun checkLoadH5Time(h5LoadSuccessTimes: Long) {
        try {
            Logger.errorWithTag(TAG, "loadStartTimes: $loadStartTimes")
            val diffTimes = inWebViewTimes - loadStartTimes
            Logger.errorWithTag(TAG, "diffTimes: $diffTimes")
            val totalLoadTimes = loadSuccessTimes - loadStartTimes
            Logger.errorWithTag(TAG, "totalLoadTimes: $totalLoadTimes")
            val total = h5LoadSuccessTimes - loadStartTimes
            // total is not checked itself. A zeroed start time or a non-positive difference skips
            // the report.
            if (diffTimes > 0 && totalLoadTimes > 0 && loadStartTimes > 0 && h5LoadSuccessTimes > 0) {
                val pointUbtEvent = BasePointUbtEvent("hitch_new_offline_h5_loading_duration",
                        "hitch")
                pointUbtEvent.putBusinessInfo("url", url)
                pointUbtEvent.putBusinessInfo("offline_status", offlineStatus)
                pointUbtEvent.putBusinessInfo("reuse_status", "")
                pointUbtEvent.putMetric("total_duration", total)
                pointUbtEvent.putMetric("duration", totalLoadTimes)
                pointUbtEvent.putMetric("init_duration", diffTimes)
                // Reports "true" once the first history update has cleared the flag, and "false"
                // before that.
                pointUbtEvent.putBusinessInfo("is_first", (!clearHistoryFlag).toString())
                HiUBT.getInstance().track(pointUbtEvent)
                // Reset so each load start is reported at most once.
                loadStartTimes = 0L
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 拦截内部scheme 跳转外部scheme
     */
    protected open fun configScheme(url: String): Boolean {
        // Empty URLs are not intercepted, so the caller loads them normally.
        if (!TextUtils.isEmpty(url)) {
            // The app's own scheme opens as a view intent and the WebView steps back, so the page
            // that linked to it stays visible. If the launch fails, false is returned and the
            // WebView handles the URL.
            if (url.startsWith("cytavel://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val data = Uri.parse(url)
                    intent.data = data
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    if (webView.canGoBack()) {
                        webView.goBack()
                    }
                    return true
                } catch (e: Exception) {
                    Logger.warnWithThrowable(TAG, "open scheme error!", e)
                    return false
                }

            } else if (url.startsWith("tel:")) {
                // Dial links are always reported as handled, even when no dialer starts, so the
                // WebView never tries to load them.
                try {
                    val uri = Uri.parse(url)
                    val it = Intent(Intent.ACTION_DIAL, uri)
                    startActivity(it)
                } catch (e: Exception) {
                    Logger.warnWithThrowable(TAG, "open scheme error!", e)
                }
                return true
            } else if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith(
                            "androidamap://")) {
                // Three fixed third-party schemes are consumed whether or not an app opens them.
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val data = Uri.parse(url)
                    intent.data = data
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                    return true
                } catch (e: Exception) {
                    Logger.warnWithThrowable(TAG, "open scheme error!", e)
                    return true
                }

            } else {
                // Any other scheme, including http and https, goes through the whitelist check.
                return openOtherApp(webView, url)
            }
        }
        return false
    }

    /**
     * A JavaScript callback that jsCallNative saved because the screen check had no result yet.
     */
    private var callbackName: String? = null
    private var callBackId: String? = null

    @Throws(JSONException::class)
    fun jsCallNative(callbackId: String, callbackName: String) {
        // A status of -1 means the check has not reported yet. The callback is stored and answered
        // later by ubtDoneToJs.
        if (getCheckScreenStatus() == -1) {
            //ubt 没有上报成功时，保存回调所需要的参数
            this.callbackName = callbackName
            this.callBackId = callbackId
            return
        }
        // The reply payload holds status, URL and interval. It is wrapped in an OK HyCallBack and
        // passed as the single argument to the named JavaScript function.
        val back = HyCallBack()
        back.setCode(HybridCode.OK.code)
        val json = JSONObject()
        json.put("status", getCheckScreenStatus())
        json.put("URL", url)
        json.put("interval", getCheckScreenInterval())
        back.setData(JsonUtil.fromJson(json.toString(), Any::class.java))
        back.setMsg("")
        // Without a callback id, nothing is sent.
        if (!TextUtils.isEmpty(callbackId)) {
            back.setCallbackId(callbackId)
            webView.loadUrl("javascript:" + callbackName + "(" +
                    JsonUtil.toJson(back) + ")")
        }
        // Clearing the name stops ubtDoneToJs from answering a request that was already answered.
        this.callbackName = null
    }

    /**
     * Acts only when jsCallNative deferred a request. It sends the same payload with the status
     * now available, then clears the name so the reply goes out once.
     */
    fun ubtDoneToJs() {
        if (!TextUtils.isEmpty(callbackName)) {
            val back = HyCallBack()
            back.setCode(HybridCode.OK.code)
            val json = JSONObject()
            json.put("status", getCheckScreenStatus())
            json.put("URL", url)
            json.put("interval", getCheckScreenInterval())
            back.setData(JsonUtil.fromJson(json.toString(), Any::class.java))
            back.setMsg("")
            if (!TextUtils.isEmpty(callBackId)) {
                back.setCallbackId(callBackId)
                webView.loadUrl("javascript:" + callbackName + "(" +
                        JsonUtil.toJson(back) + ")")
            }
            this.callbackName = null
        }
    }

    override fun getPageWebView(): WebView {
        return webView
    }

    fun getCurrentUrl(): String? {
        return webView.url
    }

    fun loadUrl(url: String?) {
        url?.let { webView.loadUrl(it) }
    }

    fun initTopBar(intent: Intent?) {
        if (intent != null) {
            // An intent, when given, replaces url and showTopBar before the bar is configured.
            // onViewCreated passes null and keeps the argument values.
            this.url = intent.getStringExtra(KEY_WEB_URL) ?: ""
            showTopBar = intent.getBooleanExtra(KEY_SHOW_TOPBAR, true)
        }

        val hideNaviBar = isHideNaviBar(url)
        Logger.debugWithTag("H5Offline", "initTopBar() showTopBar=$showTopBar hideNaviBar=$hideNaviBar")
        // The hideNaviBar=1 text outranks showTopBar: a URL containing it hides the bar even when
        // showTopBar is true. Only the bar is hidden, not topContainer.
        if (isHideNaviBar(url)) {
            view?.findViewById<HMUITopBar>(R.id.webTopBar)?.visibility = View.GONE
        } else if (showTopBar) {//显示或隐藏topbar
            view?.findViewById<FrameLayout>(R.id.topContainer)?.visibility = View.VISIBLE
            view?.findViewById<HMUITopBar>(R.id.webTopBar)?.visibility = View.VISIBLE
            view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setOnLeftClickListener(object : HMUITopBar.OnLeftActionClickListener {
                override fun onLeftActionClick() {
                    consumeBackPress()
                }
            })
        } else {
            view?.findViewById<HMUITopBar>(R.id.webTopBar)?.visibility = View.GONE
        }
    }

    private fun isHideNaviBar(url: String?): Boolean{
        // A plain substring test, so the text matches anywhere in the URL, including the fragment.
        return (url != null) && url.contains("hideNaviBar=1")
    }

    private fun initProgressView() {
        // hideProgressBar=1 in the URL can only switch the progress bar off; without it, the
        // argument value stands.
        if (isHideProcessBar(url)) {
            Logger.debugWithTag("H5Offline", "initProgressView() hideProgressBar=1")
            showProgressView = false
        } else {
            Logger.debugWithTag("H5Offline", "initProgressView() hideProgressBar=0")
        }
        webClient?.setProgressVisible(showProgressView)
    }

    private fun isHideProcessBar(url: String?): Boolean {
        return (url != null) && url.contains("hideProgressBar=1")
    }

    private fun openOtherApp(view: View, url: String): Boolean {
        try {
            val uri = Uri.parse(url)

            val scheme = uri.scheme

            // Web schemes return false so the WebView loads them itself.
            if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
                return false
            }

            // 不在白名单或已打开过的scheme也视为已处理
            var match = true
            if (SchemeWhiteList.isInWhiteList(scheme) && !openScheme.contains(scheme)) {

                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = uri

                val context = view.context
                // Launches only when some activity can handle the intent; if none can, false is
                // returned.
                match = context.packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()

                if (match) {
                    if (scheme != null) {
                        // Recorded before launching, so the same scheme is never launched twice
                        // here. Example: a whitelisted scheme returns true and opens the first
                        // time, then returns true without opening the second time.
                        openScheme.add(scheme)
                    }
                    context.startActivity(intent)
                }
            }
            return match
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when parsing or launching throws.
        return false
    }

    private fun finishActivity() {
        activity?.finish()
    }

    override fun initWebViewSettings(webView: WebView): WebView {
        // Without a context, no settings are applied. The callers in this class ignore the
        // returned WebView.
        if (this.context == null) {
            return WebView(webView.context)
        }
        return WebViewSettingsInitializer().initialize(this.context!!, webView)
    }

    fun isResourceOptimizeOpen(): Boolean {
        return resourceOptimizeOpen
    }

    /**
     * 初始化webViewClient
     */
    override fun initWebViewClient(): MyWebViewClient {
        // Reads resourceOptimizeOpen, so it must run after onCreate has read the arguments.
        return MyWebViewClient(resourceOptimizeOpen)
    }

    /**
     * 初始化webChromeClient
     */
    override fun initWebChromeClient(progressView: View): MyWebClient {
        // Called from initAndroidWebView once the view exists, because the progress view comes
        // from the layout.
        return MyWebClient(progressView, DeviceUtil.getScreenWidth(activity))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(intent: Intent?) {
        try {
            if (intent?.action == KEY_DEBUG_TOOL) {
                val debugParams = DebugParams()
                debugParams.url = url
                debugParams.title = title
                debugParams.containerReuseOpen = containerReuseOpen
                debugParams.loadingUrl = loadingUrl
                debugParams.loadingRes = loadingRes
                debugParams.needDefaultErrorPage = needDefaultErrorPage
                debugParams.preRequestConfig = preRequestConfig
                debugParams.resourceOptimizeOpen = resourceOptimizeOpen
                debugParams.showProgressView = showProgressView
                debugParams.showTopBar = showTopBar
                debugParams.offlineStatus = offlineStatus
                debugParams.loadStartTimes = loadStartTimes
                debugParams.inWebViewTimes = inWebViewTimes
                debugParams.loadSuccessTimes = loadSuccessTimes
                Logger.debugWithTag("H5Offline", "1" + GsonUtils.toJson(debugParams))


                Logger.errorWithTag("H5Offline", "JSEnabled =${webView.settings.javaScriptEnabled}")
                if (context != null) {
                    DebugTabActivity.start(context!!, debugParams)
                }
            }
        } catch (ex: Exception) {
            Logger.errorWithTag("H5Offline", ex.message)
        }
    }

    override fun showRightAction(isShow: Boolean) {
        // Uses non-null assertions, so the view and its top bar must both exist.
        view!!.findViewById<HMUITopBar>(R.id.webTopBar).showRightImgView(isShow)
    }

    override fun directItemShare(sharePro: DirectSharePro?) {
        // Share and nav-bar requests are delegated to jsApiAdapter, which was built with this
        // fragment as its view.
        jsApiAdapter.directItemShare(sharePro)
    }

    override fun setNavBarRightRideShare(sharePro: RideSharePro?) {
        jsApiAdapter.setNavBarRightRideShare(sharePro)
    }

    override fun setNavBarRightCustService() {
        jsApiAdapter.setNavBarRightCustService()
    }

    override fun setNavBarRightShare(sharePro: EventSharePro?) {
        jsApiAdapter.setNavBarRightShare(sharePro)
    }

    override fun setNaviBarVisible(visible: Boolean) {
        // These JS API entry points reuse the top-bar and back methods above.
        setTopBarVisible(visible)
    }

    override fun onPerformLeftClick() {
        consumeBackPress()
    }

    override fun setNavBarTitle(title: String?) {
        setTopBarTitle(title)
    }

    override fun setRightDealHistory() {
        jsApiAdapter.setRightDealHistory()
    }

    override fun directShare(sharePro: DirectSharePro?) {
        jsApiAdapter.directShare(sharePro)
    }

    override fun setNavBarRightActionTxt(action: String?) {
        // Uses the same right-text slot that setRightHistoryAction fills.
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setRightText(action)
    }

    override fun setOnRightActionClickListener(listener: JsApiAdapter.OnRightActionClickListener) {
        view?.findViewById<HMUITopBar>(R.id.webTopBar)?.setOnRightTextClickListener(
                object : HMUITopBar.OnRightTextClickListener {
                    override fun onRightTextClick() {
                        listener.onRightActionClick()
                    }
                })
    }
}
