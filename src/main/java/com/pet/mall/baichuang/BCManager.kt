/*
 * Wraps the Alibc trade and login SDKs for Taobao, the Kepler SDK for JD and JinbaoUtil behind one
 * stateless object whose methods are all static for Java callers. initialize starts these SDKs in
 * the main process. auth and jumpByUrlNew branch on an integer origin: 1 goes to the Taobao
 * helpers, 2 to Kepler, 3 to JinbaoUtil and PinDuoDuoHelper, and 8 or 9 to a plain ACTION_VIEW
 * intent with a web fallback. The Taobao login and auth methods log out an existing Alibc session
 * first and then retry from the top. Nearly every outcome reaches the caller through a callback
 * rather than a return value.
 */
package com.pet.mall.baichuang

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.Toast

import com.alibaba.alibclogin.AlibcLogin
import com.alibaba.alibcprotocol.callback.AlibcLoginCallback
import com.alibaba.alibcprotocol.callback.AlibcTradeCallback
import com.alibaba.alibcprotocol.param.AlibcBizParams
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.baichuan.nb_trade.AlibcTrade
import com.baichuan.nb_trade.callback.AlibcTradeInitCallback
import com.baichuan.nb_trade.core.AlibcTradeSDK
import com.blankj.utilcode.util.ProcessUtils
import com.hello.pet.R
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.utils.PetAppUtils
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.magiccube.utils.isValidString
import com.cytavel.userbundle.utils.UserUtils
import com.kepler.jd.Listener.AsyncInitListener
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.pet.mall.PetMallWebActivity
import com.pet.mall.service.MallServiceInit
import com.pet.mall.taobao.TaoBaoBindInfoCallback
import com.pet.mall.taobao.TaoBaoCallback
import com.pet.mall.taobao.TaoBaoCodeType
import com.pet.mall.taobao.TaoBaoService
import com.randy.alibcextend.auth.AuthCallback
import com.randy.alibcextend.auth.TopAuth
import com.valdanor.duoduojinbao.JinbaoUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

object BCManager {

    private const val TAG = "BCManager"
    /**
     * Passed only to TopAuth.showAuthDialog in authTaobao.
     */
    private const val BC_APP_KEY = "YOUR_BAICHUAN_APP_KEY"

    /**
     * Used only by initJD for the Kepler asyncInitSdk call, together with JD_APP_KEYSECRET.
     */
    private const val JD_APP_KEY = "YOUR_JD_APP_KEY"
    private const val JD_APP_KEYSECRET = "YOUR_JD_APP_SECRET"


    /**
     * Overload that does nothing when application is null and only logs elapsed milliseconds. The
     * init is asynchronous, so the "end" log can appear before the callback log.
     */
    @JvmStatic
    fun initialize(application: Application?) {

        val time = System.currentTimeMillis()
        Log.i(TAG, "initialize start = ${time}")
        application?.let {

            initialize(it) {
                Log.i(TAG, "initialize callback = ${System.currentTimeMillis() - time} result = ${it}")
            }
        }
        Log.i(TAG, "initialize end = ${System.currentTimeMillis() - time}")
    }

    /**
     * callBack gets false in a non-main process, on any throw, or on an Alibc failure. It gets
     * true when Alibc is already initialized or its init succeeds. The JD and Jinbao results are
     * only logged.
     */
    @JvmStatic
    fun initialize(application: Application, callBack: (Boolean) -> Unit) {
        try {
            //非主进程不初始化
            if (!ProcessUtils.isMainProcess()) {
                callBack(false)
                return
            }
            //已初始化则直接回调
            if (isInitSdk()) {
                callBack(true)
                return
            }
            // asyncInit returns at once, and the listener later reports the result to callBack.
            AlibcTradeSDK.asyncInit(application, null, object : AlibcTradeInitCallback {
                override fun onSuccess() {
                    Log.i(TAG, "initialize onSuccess")
                    callBack(true)
                }

                override fun onFailure(code: Int, msg: String) {
                    Log.i(TAG, "initialize onFailure code = ${code} msg = ${msg}")
                    callBack(false)
                }
            })
            // JD and Jinbao start right after the Alibc request without waiting for it. They are
            // skipped on the already-initialized path, so they run only when Alibc is being
            // started.
            initJD(application)
            initDuoDuo(application)
        } catch (e: Throwable) {
            e.printStackTrace()
            callBack(false)
        }
    }

    /**
     * Only the state value 2 counts as initialized. Any other value lets initialize start the SDK
     * again.
     */
    private fun isInitSdk() = AlibcTradeSDK.getInitState() == 2

    /**
     * Kepler init keyed by the device's Android ID. On failure it logs a hint to check the library
     * resources, package name and signing certificate.
     */
    private fun initJD(app: Application) {
        KeplerApiManager.asyncInitSdk(
            app, JD_APP_KEY, JD_APP_KEYSECRET, PetAppUtils.getAndroidId(app),
            object : AsyncInitListener {
                override fun onSuccess() {
                    Log.d(TAG, "JD asyncInitSdk onSuccess ")
                }

                override fun onFailure(message: String?) {
                    Log.d(
                        TAG, "Kepler asyncInitSdk 授权失败，请检查 lib 工程资源引用；" +
                                "包名,签名证书是否和注册一致"
                    )
                }
            })

    }


    /**
     * The Boolean passed to onInitEnd is only logged.
     */
    private fun initDuoDuo(app: Application) {

        JinbaoUtil.a(app, object : JinbaoUtil.IOnInitCallback {
            override fun onInitEnd(b: Boolean) {
                Log.d(TAG, "duoduo - onInitEnd " + b)
            }
        })

    }


    /**
     * Origin 1 runs authTaobao. Origins 2 and 3 check the bind status with the backend and either
     * succeed at once or open PetMallWebActivity with authUrl. Any other origin does nothing.
     */
    @JvmStatic
    fun auth(activity: Activity, origin: Int, authUrl: String, callBack: BCAuthCallback) {
        when (origin) {
            1 -> authTaobao(activity, callBack)
            2,
            3 -> {
                // An invalid authUrl ends the call here without invoking callBack.
                if (!authUrl.isValidString()) {
                    return
                }
                // No dispatcher is given, so the coroutine starts on Dispatchers.Default. The
                // thread of the lambda below depends on checkMallStatus.
                GlobalScope.launch {
                    MallServiceInit.mallService.checkMallStatus(origin) { _, info, _, _ ->
                        Log.d(
                            "pet",
                            "auth duoduo is bind = ${info?.isBind}"
                        )
                        // Already bound: success is reported with an empty token, user id and
                        // expiry, so callers of origins 2 and 3 get no token from this path.
                        if (info?.isBind == true) {
                            callBack.onSuccess("", "", "")
                        } else {
                            PetMallWebActivity.start(activity, origin, authUrl, callBack)
                        }
                    }
                }
            }
        }
    }

    /**
     * Success needs both a SUCCESS type and non-null info. For example, SUCCESS with null info
     * becomes onError with BACKEND_ERROR, the backend message or a fallback text, and the backend
     * code.
     */
    @JvmStatic
    fun getBindInfo(origin: Int, callBack: TaoBaoBindInfoCallback) {
        MallServiceInit.mallService.checkMallStatus(origin) { type, info, code, msg ->
            if (type == PetServiceResult.SUCCESS && info != null) {
                callBack.onSuccess(info)
            } else {
                callBack.onError(
                    TaoBaoCodeType.BACKEND_ERROR,
                    msg ?: "后端接口错误",
                    code
                )
            }
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun jumpByUrl(
        activity: Activity,
        origin: Int,
        url: String,
        json: JSONObject,
        callBack: TaoBaoCallback
    ) {
        // Delegates with an empty wx_url, so the origin 8/9 fallback page is given no address.
        jumpByUrlNew(activity, origin, url, "", json, callBack)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun jumpByUrlNew(
        activity: Activity,
        origin: Int,
        url: String,
        wx_url: String,
        json: JSONObject,
        callBack: TaoBaoCallback
    ) {

        // Origins outside 1, 2, 3, 8 and 9 fall through the when and do nothing.
        Log.d("pet", "jump url = ${url}, w url = ${wx_url}, origin = ${origin}")
        when (origin) {
            1 -> TaoBaoService.jumpToTBByUrl(activity, url, json, callBack)
            2 -> {

                // The default attach parameters are used. Only status 4 is acted on, with a toast
                // asking the user to install the JD app.
                val keplerAttachParameter = KeplerAttachParameter()
                val wareView = KeplerApiManager.getWebViewService()
                wareView.openJDUrlPage(url, keplerAttachParameter, activity, object : OpenAppAction {
                    override fun onStatus(i: Int) {
                        Log.d("pet", "openJDUrlPage --- status = ${i} ")
                        if (i == 4) {
                            // The toast is posted to Dispatchers.Main so it is created on the main
                            // thread, whatever thread onStatus runs on.
                            GlobalScope.launch(Dispatchers.Main) {
                                Toast.makeText(activity, "请安装京东APP", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                }, 3000)
            }
            3 -> {
                // The callback is registered before JinbaoUtil.a(url) runs. It clears itself after
                // its first use, so the toast shows once and the captured activity is released.
                PinDuoDuoHelper.instance.init()
                PinDuoDuoHelper.instance.setDuoDuoCallback {
                    GlobalScope.launch(Dispatchers.Main) {
                        Toast.makeText(activity, "请安装拼多多APP", Toast.LENGTH_SHORT).show()
                    }
                    //取消，释放空间
                    PinDuoDuoHelper.instance.setDuoDuoCallback(null)
                }
                JinbaoUtil.a(url)
            }
            8,
            9 -> {
                // Any exception from parsing or startActivity, such as no app handling the uri,
                // sets hasJump to false and triggers the fallback below.
                var hasJump = true
                try {
                    val uri: Uri = Uri.parse(url)
                    val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                    activity.startActivity(intent)
                }catch (exception: Exception) {
                    Log.d("pet", "app is not installed")
                    hasJump = false
                }
                try {
                    // The fallback runs only when the intent failed and wx_url is valid.
                    if (!hasJump) {
                        if (wx_url.isValidString()) {
                            // A WeChat mini program link with WeChat not installed shows a toast
                            // and returns instead of opening the page.
                            if (wx_url.contains("open_wechat_mini_program") && !UserUtils.isWeChatInstalled(activity)) {
                                GlobalScope.launch(Dispatchers.Main) {
                                    Toast.makeText(activity, "请先安装微信", Toast.LENGTH_LONG).show()
                                }
                                return
                            }
                            PetWebStart.openPage(activity, wx_url)
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Auth always runs from a logged-out state. An existing session is logged out and the method
     * runs again. A failed logout reports "logout failed" through onError.
     */
    @JvmStatic
    fun authTaobao(activity: Activity, callBack: BCAuthCallback) {
        //已登录时先登出，再重新授权
        if (AlibcLogin.getInstance().isLogin) {
            AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
                override fun onSuccess(p0: String?, p1: String?) {
                    Log.i(TAG, "authTaobao logout onSuccess p0 = ${p0} p1 = ${p1}")
                    authTaobao(activity, callBack=callBack)
                }
                override fun onFailure(i: Int, s: String?) {
                    Log.i(TAG, "authTaobao logout onFailure i = ${i} s = ${s}")
                    callBack.onError("登出失败")
                }
            })
            return
        }

        // The dialog uses the app's launcher icon and name and BC_APP_KEY.
        TopAuth.showAuthDialog(activity,
            R.drawable.hello_bike_ic_launcher, activity.getString(R.string.app_name),
            BC_APP_KEY, object : AuthCallback() {
                override fun onSuccess(accessToken: String?, expireTime: String?) {
                    Log.i(
                        TAG,
                        "authTaobao showAuthDialog  onSuccess " +
                                "expireTime = ${expireTime}"
                    )
                    // A blank or null token counts as failure even though the SDK called
                    // onSuccess.
                    if (accessToken.isNullOrBlank()) {
                        callBack.onError("授权失败")
                    } else {
                        // The user id is read from the Alibc user map under "userId", with
                        // empty-string defaults. For example, a null user map plus a null expiry
                        // gives onSuccess(token, "", "").
                        callBack.onSuccess(
                            accessToken,
                            getTaoUser()?.get("userId")?.toString() ?: "",
                            expireTime ?: ""
                        )
                    }
                }

                override fun onError(p0: String?, p1: String?) {
                    Log.i(TAG, "authTaobao onError p0 = ${p0} p1 = ${p1}")
                    // Prefers the SDK's second message argument and falls back to a generic
                    // failure text.
                    callBack.onError(p1 ?: "授权失败")
                }
            })
    }

    /**
     * Same logout-then-retry pattern as authTaobao, then showLogin. Only a Boolean result reaches
     * callBack.
     */
    @JvmStatic
    fun loginTaobao(callBack: (Boolean) -> Unit) {
        if (AlibcLogin.getInstance().isLogin) {
            AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
                override fun onSuccess(p0: String?, p1: String?) {
                    Log.i(TAG, "loginTaobao logout onSuccess p0 = ${p0} p1 = ${p1}")
                    loginTaobao(callBack)
                }
                override fun onFailure(i: Int, s: String?) {
                    Log.i(TAG, "loginTaobao logout onFailure i = ${i} s = ${s}")
                    callBack(false)
                }
            })
            return
        }
        AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
            override fun onSuccess(p0: String?, p1: String?) {
                Log.i(TAG, "loginTaobao showLogin onSuccess p0 = ${p0} p1 = ${p1}")
                callBack(true)
            }

            override fun onFailure(i: Int, s: String?) {
                Log.i(TAG, "loginTaobao showLogin onFailure i = ${i} s = ${s}")
                callBack(false)
            }
        })
    }

    @JvmStatic
    fun logout(callBack: (Boolean) -> Unit) {
        // Logs out without checking isLogin first and maps the SDK result to true or false.
        AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
            override fun onSuccess(p0: String?, p1: String?) {
                Log.i(TAG, "logout onSuccess p0 = ${p0} p1 = ${p1}")
                callBack(true)
            }

            override fun onFailure(i: Int, s: String?) {
                Log.i(TAG, "logout onFailure i = ${i} s = ${s}")
                callBack(false)
            }
        })
    }

    /**
     * authTaobao reads the "userId" entry of this map.
     */
    @JvmStatic
    fun getTaoUser(): Map<String, Any>? = AlibcLogin.getInstance().getUserInfo()


    /**
     * Passes every parameter straight to AlibcTrade.openByCode. The success code and payload are
     * only logged, and the caller gets just true or false.
     */
    @JvmStatic
    fun openTBByCode(
        activity: Activity,
        code: String,
        bizParams: AlibcBizParams,
        showParams: AlibcShowParams,
        taokeParams: AlibcTaokeParams,
        trackParams: Map<String, String>? = null,
        callback: (Boolean) -> Unit
    ) {
        AlibcTrade.openByCode(activity, code, bizParams, showParams, taokeParams, trackParams,
            object : AlibcTradeCallback {
                override fun onSuccess(i: Int, o: Any?) {
                    Log.i(TAG, "openTBByCode onSuccess i = ${i} o = ${o}")
                    callback(true)
                }

                override fun onFailure(i: Int, msg: String?) {
                    Log.i(TAG, "openTBByCode onFailure code = ${i} msg = ${msg}")
                    callback(false)
                }

            })
    }

    /**
     * Same as openTBByCode but opens by URL and takes no AlibcBizParams.
     */
    @JvmStatic
    fun openTBByUrl(
        activity: Activity,
        url: String,
        showParams: AlibcShowParams,
        taokeParams: AlibcTaokeParams,
        trackParams: Map<String, String>? = null,
        callback: (Boolean) -> Unit
    ) {
        AlibcTrade.openByUrl(activity, url, showParams, taokeParams, trackParams,
            object : AlibcTradeCallback {
                override fun onSuccess(i: Int, p1: Any?) {
                    Log.i(TAG, "openTBByUrl onSuccess i = ${i} + p1 = ${p1}")
                    callback(true)
                }

                override fun onFailure(code: Int, msg: String?) {
                    Log.i(TAG, "openTBByUrl onFailure code = ${code} msg = ${msg}")
                    callback(false)
                }

            })
    }
}
