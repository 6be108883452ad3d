/*
 * Runs a one-tap phone-number login and falls back to the regular login screen when it fails or
 * takes too long. startQuickLogin asks the SDK's quick-login platform for a token, quickLoginToPet
 * sends that token plus location and share data to the login service, and the result either saves
 * the login, shows an error, or opens LoginActivity. The isQuickLoginPending flag is shared by the
 * SDK callbacks, the 6-second timeout and the network result, so whichever path settles first
 * clears it and the others back off. The context must be a PetLandingLoginActivity, since every
 * path casts it to that type.
 */
package com.cytavel.userbundle.pet.login

import android.content.Context
import android.os.Handler
import android.widget.Toast

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.PetQuickLoginRequest
import com.cytavel.userbundle.business.login.model.api.PlatformUserAuthRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.presenter.VerificationCodePresenter
import com.cytavel.userbundle.business.login.saveLoginInfo
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.json.JSONObject

class PetQuickLoginManager(val context: Context, val view: VerificationCodePresenter.View) {
    /**
     * The cast of view to ILoginCheck.View happens on first access, which is in onLoginSuccess,
     * not when the manager is built.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view as ILoginCheck.View)
    }

    /**
     * Set by startQuickLogin and cleared by goToLogin, the timeout or the network result. The late
     * response is only processed while this is still true.
     */
    private var isQuickLoginPending: Boolean = false
    /**
     * Kept so that goToLogin(true) can store the number for the regular login screen.
     */
    private var mobilePhone: String = ""

    /**
     * The 6-second timeout is posted before the SDK lookup. So if no SDK type or platform is found
     * and nothing else starts, the timeout is the only thing that can still redirect.
     */
    fun startQuickLogin(phone: String) {
        isQuickLoginPending = true
        startTimeoutCheck()

        mobilePhone = phone
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val platformType = MobTechAuthUtil.getPlatformType(context)
        if (sdkType != null) {
            val platform =
                HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
            if (platform != null) {
                platform.startAuth(context, object : AuthListener<String> {
                    override fun onSuccess(t: String?) {
                        if (t.isNotNullOrEmpty()) {
                            t?.let {
                                quickLoginToPet(phone, it, sdkType, platformType)
                            }
                        } else {
                            // A success callback with a null or empty token is treated like a
                            // failure: hide loading and fall back with the error toast.
                            if (context != null) {
                                (context as PetLandingLoginActivity).dismissLoading()
                                goToLogin(true)
                            }
                        }
                    }

                    override fun onFailed(code: String, errMsg: String) {
                        if (context != null) {
                            (context as PetLandingLoginActivity).dismissLoading()
                            goToLogin(true)
                        }
                    }
                })
            }
        }
    }
    /**
     * Handler() binds to the looper of the thread that builds this manager, so the timeout runs on
     * that thread. The posted callback is never removed; once the flag is cleared, it does
     * nothing.
     */
    private val handler = Handler()

    // Falls back to the regular login if the quick login is still loading after 6 seconds
    private fun startTimeoutCheck() {
        // It only redirects if the loading dialog is still showing. If the dialog is already gone,
        // the flag stays set. Any exception, including a failed cast, is swallowed.
        handler.postDelayed({
            try {
                if (isQuickLoginPending) {
                    val loadingDialog = (context as PetLandingLoginActivity).getLoadingDialog()
                    if (loadingDialog != null && loadingDialog.isShowing) {
                        if (context != null) {
                            // context is already smart-cast to PetLandingLoginActivity by the cast
                            // two lines up.
                            context.dismissLoading()
                            isQuickLoginPending = false
                            goToLogin(false)
                        }
                    }
                }
            } catch (e: Exception) {

            }
        }, 6000)

    }

    /**
     * With quickLoginException false, as from the timeout, no toast is shown and no phone number
     * is saved. Either way LoginActivity is opened and the current activity finishes.
     */
    private fun goToLogin(quickLoginException: Boolean = false) {
        isQuickLoginPending = false
        if (context != null) {
            if (quickLoginException) {
                Toast.makeText(
                    context,
                    "一键登录异常，请使用手机号登录",
                    Toast.LENGTH_LONG
                ).show()
                SPHandle.getDefault(context).putString2("quickMobilePhone", mobilePhone)
            }
            LoginActivity.start(context)
            (context as PetLandingLoginActivity).finish()
        }
    }

    private var coroutineSupport: CoroutineSupport? = null
    private fun quickLoginToPet(
        phone: String,
        info: String,
        sdkType: String,
        platformType: String?
    ) {
        // The scope is created on the first call and reused afterwards. return@let only ends the
        // lambda, not the method.
        coroutineSupport ?: let {
            coroutineSupport = CoroutineSupport(null)
            return@let
        }

        coroutineSupport?.launch {
            val requestData = PlatformUserAuthRequest()
            // For CMCC the SDK string is used as the raw token. Otherwise it is parsed as JSON,
            // and optString gives "" for any missing key.
            if (sdkType == "CMCC") {
                requestData.userToken = info
                requestData.cardNumType = "1"
            } else {
                val json = JSONObject(info)
                requestData.processId = json.optString("processId")
                requestData.userToken = json.optString("token")
                requestData.authCode = json.optString("authCode")
                requestData.opToken = json.optString("opToken")
                requestData.cardNumType = "6"
            }
            if (platformType != null) {
                var ret = -1
                // Maps the carrier code, for example "CU" becomes 1. Any other value leaves ret at
                // -1, so mobileType is not set.
                if (platformType == "CM") {
                    ret = 0
                } else if (platformType == "CU") {
                    ret = 1
                } else if (platformType == "CT") {
                    ret = 2
                }
                ret.takeIf { it != -1 }?.let {
                    requestData.mobileType = it
                }
            }
            requestData.adCode = LocationManager.getInstance().adCode
            requestData.cityCode = LocationManager.getInstance().cityCode
            requestData.latitude = LocationManager.getInstance().latLng.latitude.toString()
            requestData.longitude = LocationManager.getInstance().latLng.longitude.toString()
            requestData.clientId = ClientIdUtils.getClientId(context)

            val request = PetQuickLoginRequest().apply {
                // The share user id and registration source come from default preferences, and are
                // "" when never stored.
                val shareUserId = SPHandle.getDefault(context).getStringOrDefault(
                    "UM_KEY_SHARE_USER_ID",
                    ""
                )
                Logger.debug("share--> user-library shareUserId=$shareUserId")
                this.shareUserId = shareUserId
                val initShareForm = SPHandle.getDefault(context).getStringOrDefault("UM_KEY_SHARE_FORM", "")
                registerSource = initShareForm

                platformUserAuthRequest = requestData
            }

            val result = UserNetClient.createService(LoginService::class.java)
                .petQuickLogin(request).awaitHiResponse()

            // A response that arrives after the timeout has already redirected is ignored.
            if (!isQuickLoginPending) return@launch

            // Loading is hidden and the flag is cleared before dispatching, so a timeout that
            // fires later does nothing.
            if (context != null) {
                (context as PetLandingLoginActivity).dismissLoading()
                isQuickLoginPending = false
            }

            // A result that is neither a success nor an API failure falls back to the regular
            // login with no tracking.
            if (result.isSuccess) {
                // A success with null data stops here, with no save, navigation or tracking.
                result.data?.let { onLoginSuccess(it) }
            } else if (result.isApiFailed) {
                // On an API failure, result.msg is shown as a toast, or an empty one if it is
                // null. onLoginFailed does not navigate away.
                onLoginFailed(result.data, result.code, result.msg ?: "")
            } else {
                goToLogin(true)
            }
        }
    }

    private fun onLoginSuccess(loginInfo: LoginInfo) {
        loginInfo.apply {
            // Inside apply, phone resolves to the LoginInfo receiver's property, not to
            // mobilePhone. The same value, or "" if null, is the key passed to saveLoginInfo.
            mobile = phone
            // 保存登录信息
            context.saveLoginInfo(phone ?: "", this)
            // The login is saved before checkLogin(3, …) runs, then the success event is tracked.
            iLoginCheck.checkLogin(3, this)
            trackLoginSuccess()
        }
    }

    private fun onLoginFailed(
        loginInfo: LoginInfo?,
        errCode: Int,
        msg: String
    ) {
        // errCode and loginInfo are not used; only the message and the failure event come out of
        // this.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        trackLoginFailed()
    }

    private fun trackLoginSuccess() {
        try {
            val ubtEvent = ExposeEvent(
                "miaowa",
                "miaowa_app_quick_login",
                "miaowa_app_quick_login",
                "miaowa_app_quick_login",
                1
            )
            // code "0" here versus "1" in trackLoginFailed is the only difference between the two
            // events. Errors are swallowed so tracking cannot interrupt the login flow.
            ubtEvent.putBusinessInfo("code", 0.toString())
            ubtEvent.putBusinessInfo(
                "businessStatus", "12"
            )
            HiUBT.getInstance().track(ubtEvent)
        } catch (e: java.lang.Exception) {

        }
    }

    private fun trackLoginFailed() {
        try {
            val ubtEvent = ExposeEvent(
                "miaowa",
                "miaowa_app_quick_login",
                "miaowa_app_quick_login",
                "miaowa_app_quick_login",
                1
            )
            // Same event as trackLoginSuccess except for code "1".
            ubtEvent.putBusinessInfo("code", 1.toString())
            ubtEvent.putBusinessInfo(
                "businessStatus", "12"
            )
            HiUBT.getInstance().track(ubtEvent)
        } catch (e: java.lang.Exception) {

        }
    }
}
