/*
 * Hosts an H5 game page inside a WebFragment, with a loading animation over it. In onCreate,
 * initIntentData builds pageUrl before initWeb creates the fragment with it, then a game action
 * listener is registered, a page view is tracked and the start animation plays. The WebView is
 * taken from the fragment in onResume, where GameWebViewClient is installed to report load time
 * and load result once, and each resume calls refreshMapData() in the page. Game actions open
 * other pages, show a toast or finish the activity. onDestroy unregisters the listener and tracks
 * the page-view-out event.
 */
package com.hello.game.container

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.pet.PetAniCallBack
import com.cytavel.pet.PetAniEngine
import com.cytavel.pet.PetAniUri
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import java.net.URLDecoder
import kotlin.jvm.JvmStatic

class GameContainerActivity : BaseActivity() {
    var webView: WebView? = null
    var webFragment: WebFragment? = null

    var aniContainer: FrameLayout? = null
    var loadingContainer: RelativeLayout? = null // h5 游戏Loading 地图动画容器

    private var startTime: Long = 0L
    /**
     * Whichever of page finished or main-frame error reaches the client first sets this, and every
     * later callback is ignored, so exactly one load result is reported.
     */
    @Volatile private var loadResult: Boolean? = null   //true加载成功,false加载失败,null未处理
    @Volatile private var closeRequested: Boolean = false

    var handler: Handler = Handler(Looper.getMainLooper())

    private var xAxis: Int?=0
    private var yAxis: Int?=0
    /**
     * 0 means the activity came from start(), which builds the URL from stored preferences; a
     * missing extra keeps 1, the deep-link branch.
     */
    private var fromSource: Int = 1
    private var gameUrlFromDsl: String = ""
    /**
     * Stays empty if neither branch of initIntentData sets it, and the fragment is then created
     * with an empty URL.
     */
    private var pageUrl = ""
    /**
     * Kept only when the environment matches none of the cases in initIntentData.
     */
    private var baseUrl = "https://game-host.example/game/uat/2024000001/index.html"
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken before any setup, so the reported load time includes status bar, fragment and
        // WebView startup.
        startTime = System.currentTimeMillis()
        initStatusBar()
        initIntentData()
        initWeb()
        registerActionListener()
        trackPageView()
        playBeginAni(aniContainer)
    }

    override fun onDestroy() {
        super.onDestroy()
        GameActionEventManager.getInstance().unregister("GameContainer")
        trackPageViewOut()
    }

    private fun initIntentData() {
        try {
            // Each containsKey check keeps the field default when the extra is absent.
            if (intent != null && intent.extras != null){
                val bundle = intent.extras
                if (bundle != null && bundle.containsKey("xAxis")){
                    xAxis = bundle.getInt("xAxis", 0)
                }
                if (bundle != null && bundle.containsKey("yAxis")){
                    yAxis = bundle.getInt("yAxis", 0)
                }
                if (bundle != null && bundle.containsKey("fromSource")){
                    fromSource = bundle.getInt("fromSource", 1)
                }
            }
            // 获取dsl跳转游戏URL
            val intentUrl: String = Uri.parse(intent.dataString ?: "").toString()
            gameUrlFromDsl = intentUrl
            val gameVersion = SPHandle.getDefault(this).getStringOrDefault("petGameVersion", "100000")
            // The environment picks the path segment; "pro" has none, and the stored game version
            // (default "100000") is inserted as the next segment.
            when (EnvironmentManger.getInstance().getEnv()) {
                "pro" -> baseUrl = "https://game-host.example/game/" + "2024000001" + "/" + gameVersion + "/index.html"
                "uat" -> baseUrl = "https://game-host.example/game/uat/" + "2024000001" + "/" + gameVersion + "/index.html"
                "fat" -> baseUrl = "https://game-host.example/game/fat/" + "2024000001" + "/" + gameVersion + "/index.html"
                else -> {}
            }

            if (fromSource == 0){
                var userid = ""
                val spHandler: SPHandle? = SPHandle.getNamed(
                    applicationContext,
                    "sp_miaowa_shareinfo"
                )
                if (spHandler != null) {
                    userid = spHandler.getString(
                        "key_miaowa_id"
                    ) ?: ""
                }
                // Example: xAxis 3, yAxis 5 and no stored id give baseUrl +
                // "?userId=&xaxis=3&yaxis=5".
                pageUrl = "$baseUrl?userId=${userid}&xaxis=${xAxis}&yaxis=${yAxis}"
            } else {
                val uriStr = gameUrlFromDsl
                //从 dsl 跳转过来
                if (uriStr.contains("params=") && uriStr.split("params=").size > 1) {
                    val urlParam = uriStr.split("params=")
                    val paramDecodeStr = URLDecoder.decode(
                        urlParam[1],
                        "UTF-8"
                    )
                    if (paramDecodeStr.split("userId=").size > 1) {
                        val urlArr1 = paramDecodeStr.split("userId=")
                        pageUrl = baseUrl + "?userId=" + urlArr1[1]
                    }
                }
            }
        } catch (e: Exception) {
            // Fields set before the exception keep their values, so pageUrl can still be empty.
            Log.e("pet", "GameContainerActivity initIntentData failed", e)
        }
    }

    // init web 布局
    private fun initWeb() {
        try {
            aniContainer = findViewById(R.id.aniContainer)
            loadingContainer = findViewById(R.id.rl_loading_animation_container)
            val data = Bundle()
            data.putString("url", pageUrl)
            data.putInt("style", WebFragment.STYLE_TOPBAR_GONE)
            webFragment = WebFragment.newInstance(data)
            // commitNowAllowingStateLoss runs the transaction at once, so webFragment is attached
            // when initWeb returns; if anything throws, webFragment can stay null and onResume
            // then returns early.
            supportFragmentManager.beginTransaction().replace(R.id.pet_game_webroot, webFragment!!).commitNowAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    protected override fun getContentView(): Int {
        return R.layout.game_container_activity_layout
    }

    /**
     * h5 游戏容器
     */
    inner class GameWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?, request: WebResourceRequest?
        ): Boolean {
            Log.d("pet", "GameWebViewClient url = " + request?.url.toString().replace("http", ""))
            if (request != null) {
                request.getUrl()
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // onPageFinished can fire again on later navigations; only the first call, and only if
            // no error came first, reports success and time.
            if (loadResult==null){
                loadResult = true
                val endTime = System.currentTimeMillis()
                reportLoadTime(startTime, endTime)
                reportLoadResult(true)
            }
            super.onPageFinished(view, url)
        }

        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            // Only main-frame failures count; a failed image or script leaves the result open for
            // onPageFinished.
            if (loadResult==null && request?.isForMainFrame == true){
                loadResult = false
                reportLoadResult(false, error?.errorCode?.toString() ?: "")
            }
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(
            view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
        ) {
            if (loadResult==null && request?.isForMainFrame == true){
                loadResult = false
                // The HTTP status, for example 404, becomes the fail code "404".
                reportLoadResult(false, errorResponse?.statusCode?.toString() ?: "")
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }
    }

    override fun onResume() {
        super.onResume()
        // The client is installed only on the resume that first finds the fragment's WebView;
        // later resumes reuse it.
        if (webView == null) {
            webView = if (webFragment?.webView != null) {
                webFragment!!.webView
            } else {
                // Leaves onResume entirely, skipping the refresh; the next resume tries again.
                return
            }
            webView!!.webViewClient = GameWebViewClient()
        }
        // Runs on every resume that has a WebView, including the first.
        webView!!.evaluateJavascript("refreshMapData()", null)
    }

    // 首次开启播放Loading 跑屋动画 及 隐藏 loading动画容器
    private fun playBeginAni(aniContainer: FrameLayout?) {
        val aniCommand = AniCommandBuilder().uri(PetAniUri.fileName).viewContainer(aniContainer).build(this@GameContainerActivity)
        // 指定动画循环播放次数
        aniCommand.repeatCount = 1
        // 设置播放回调监听
        aniCommand.callBack = (object : PetAniCallBack {
            override fun onAniStart() {
            }

            // The loading container is hidden at the end or at the first repeat, whichever comes
            // first.
            override fun onAniEnd() {
                if (loadingContainer != null) {
                    loadingContainer!!.visibility = View.GONE
                }
            }

            override fun onAniPause() {
            }

            override fun onAniResume() {
            }

            override fun onAniRepeat() {
                if (loadingContainer != null) {
                    loadingContainer!!.visibility = View.GONE
                }
            }
        })
        val aniEngine = PetAniEngine(aniCommand)
        aniEngine.play()
    }

    private fun registerActionListener() {
        GameActionEventManager.getInstance().register("GameContainer", object : OnActionListener {
            override fun onActionData(params: HashMap<String, Any>?) {
                try {
                    // Compared with strings, so a value stored as the number 1 matches no branch.
                    val type: Any = params?.get("clickType") ?: ""
                    if (type == "1") {
                        HelloRouter.createPathRequest(this@GameContainerActivity, "/pet/medal").start()
                    } else if (type == "2") {
                        // Safe: a null params yields "" above and reaches no branch, so params is
                        // non-null here.
                        val url: String = if (params!!.containsKey("url")) params["url"].toString() else ""
                        // Any URL containing "medallist" goes to the medal page whatever its
                        // routerType.
                        if (url.contains("medallist")) {
                            HelloRouter.createPathRequest(this@GameContainerActivity, "/pet/medal").start()
                        } else {
                            val routerType = if (params.containsKey("routerType")) params["routerType"].toString() else "0"
                            // Router type "1" opens the user's own page with the stored id,
                            // needing only that "url" exists; any other type opens the URL in a
                            // web page.
                            if (routerType == "1") {
                                if (params.containsKey("url")) {
                                    val pageJumpRequest = HelloRouter.createPathRequest(this@GameContainerActivity, "/pet/minePage")
                                    var userid = ""
                                    val spHandler = SPHandle.getNamed(
                                        applicationContext,
                                        "sp_miaowa_shareinfo"
                                    )
                                    if (spHandler != null) {
                                        userid = spHandler.getString(
                                            "key_miaowa_id"
                                        ) ?: ""
                                    }
                                    pageJumpRequest.putParam("userId", userid)
                                    pageJumpRequest.start()
                                }
                            } else {
                                if (params.containsKey("url")) {
                                    val jumpUrl = params["url"].toString()
                                    WebStarter.create(this@GameContainerActivity).setUrl(jumpUrl).start()
                                }
                            }
                        }
                    } else if (type == "3") {   //游戏关闭
                        finish()
                    } else if (type == "5") {  //5 弹出 toast
                        if (params != null && params.containsKey("message")) {
                            val message = params["message"]
                            if (message != null) {
                                Toast.makeText(this@GameContainerActivity, message.toString(), Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                } catch (ignore: Exception) {
                }
            }

            override fun onAction() {
                closeRequested = true
            }
        })
    }

    /**
     * 沉浸式
     */
    private fun initStatusBar() {
        // Content draws under a transparent status bar with dark icons.
        ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(true).init()
    }

    /**
     * ubt pageview 指标上报
     */
    private fun trackPageView() {
        val hiViewEvent = PageViewEvent("miaowa", "miaowa_app_achievement_map")
        // Both page-view events carry the source, so the two entry paths can be told apart.
        hiViewEvent.putBusinessInfo("source", fromSource)
        HiUBT.getInstance().track(hiViewEvent)
    }

    /**
     * ubt pageview out 指标上报
     */
    private fun trackPageViewOut() {
        val hiViewEvent = PageViewOutEvent("miaowa", "miaowa_app_achievement_map")
        hiViewEvent.putBusinessInfo("source", fromSource)
        HiUBT.getInstance().track(hiViewEvent)
    }

    /**
     * 页面加载耗时
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    private fun reportLoadTime(startTime: Long, endTime: Long) {
        val hiViewEvent = BasePointUbtEvent("apm_miaowa_mini_game_load_time", "miaowa")
        hiViewEvent.putInfo("extension", baseUrl)
        // Elapsed milliseconds from onCreate to the first page finish.
        hiViewEvent.putInfo("load_time", (endTime - startTime).toString())
        HiUBT.getInstance().track(hiViewEvent)
    }

    /**
     * 页面加载结果
     *
     * @param loadSuccess true 加载成功 false 加载失败
     */
    private fun reportLoadResult(loadSuccess: Boolean, failCode:String="") {
        val hiViewEvent = BasePointUbtEvent("apm_miaowa_mini_game_load", "miaowa")
        if (loadSuccess) {
            hiViewEvent.putInfo("extraInfo", baseUrl)
            // Code 0 marks success and 1 failure; on failure the fail code is appended to the URL
            // in extraInfo.
            hiViewEvent.putInfo("code", 0)
        } else {
            hiViewEvent.putInfo("extraInfo", "url:$baseUrl,error:" + failCode)
            hiViewEvent.putInfo("code", 1)
        }
        HiUBT.getInstance().track(hiViewEvent)
    }

    companion object {
        /**
         * 入口
         *
         * @param context 上下文
         * @param xAxis   x 轴
         * @param yAxis   y 轴
         */
        @JvmStatic
        fun start(context: Context, xAxis: Int = 0, yAxis: Int = 0) {
            val intent = Intent(context, GameContainerActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("xAxis", xAxis)
            bundle.putInt("yAxis", yAxis)
            // fromSource 0 selects the preference-based URL branch in initIntentData.
            bundle.putInt("fromSource", 0)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
