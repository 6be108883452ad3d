/*
 * Drives a one-tap carrier login screen from the consent check through to the server's answer. A
 * click first passes a protocol-consent gate, then the carrier SDK gives a token. That token goes
 * into a quick-login request, and the response code picks the next step: login success, entity
 * verification, the account-exception dialog, a swipe captcha retry, SMS or voice code screens, or
 * a fallback to another login strategy. The steps share the `protocolChecked` flag, a loading
 * dialog the user cannot cancel, a nullable `view` that `detachView` clears, and a `loginCallback`
 * that only `setLoginCallback` assigns. Call `onCreate` before login completes, because the
 * success listener set up in `init` reads the `fromTokenInvalid` flag that it stores.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.hello.pet.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionDialogFragment
import com.cytavel.userbundle.business.login.accountexception.dialog.AccountExceptionDialogManager
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ICreateNewAccountLoginCallback
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.QuickLoginRequest
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.CantCancelLoadingDialogHelper
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The constructor context must be a BaseActivity, because `init` and the lazy captcha cast it to
 * one; any other Context throws ClassCastException during construction.
 */
class QuickLoginPresenterImpl(context: Context, view: QuickLoginPresenter.View?) : AbstractPresenter(context, view as ErrorMessageView?), QuickLoginPresenter {
    /**
     * Every use goes through a safe call, so callbacks that arrive after `detachView` skip all
     * screen updates.
     */
    var view: QuickLoginPresenter.View? = null
    /**
     * Assigned only by `setLoginCallback`; until then strategy switches and close requests are
     * silently skipped.
     */
    private var loginCallback: ILoginCallback? = null
    /**
     * A single consent flag shared by the quick-login and Ali paths; only `onProtocolCheckToggle`
     * changes it.
     */
    private var protocolChecked = false
    /**
     * Set from the launch bundle in `onCreate`; when true, a successful login also routes to the
     * home path before the screen finishes.
     */
    private var fromTokenInvalid = false
    /**
     * The Ali and quick-login consent dialogs are each built on the first click made without
     * consent, then reused.
     */
    private var aliProtocolDialog: EasyBikeDialog? = null
    private var quickProtocolDialog: EasyBikeDialog? = null

    /**
     * First accessed in `init` after `this.view` is assigned, so it receives the constructor's
     * view; a non-null view that lacks ILoginCheck.View throws on the cast.
     */
    private val loginCheck: LoginCheckImpl by lazy {
        LoginCheckImpl(context, this.view as ILoginCheck.View?)
    }

    /**
     * Built only when a response with code 99 first asks for a captcha.
     */
    private val swipeCaptcha: HelloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(
                context as BaseActivity,
                FingerPrintHelper.getFingerPrint(context)
        )
    }
    private val accountExceptionDialogFragment: AccountExceptionDialogFragment by lazy {
        AccountExceptionDialogFragment()
    }

    /**
     * Assigned in `init` and never reset, so the safe calls on it always reach the manager.
     */
    private var accountExceptionDialogManager: AccountExceptionDialogManager? = null


    /**
     * Shown in `startQuickLoginAuth`; each failure branch hides it, while on success the listener
     * below hides it.
     */
    private val loadingDialog: HMUILoadingDialog by lazy {
        CantCancelLoadingDialogHelper.getLoadingDialog(context)
    }

    init {
        this.view = view
        // On success the listener disables the login button and hides the loading dialog,
        // optionally routes home, then finishes the screen.
        loginCheck.setOnLoginSuccessListener {
            this.view?.setLoginBtnEnable(false)
            CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            if (fromTokenInvalid) {
                HelloRouter.createPathRequest(context, "/app/home").start()
            }
            this.view?.finish()

        }
        // The literal 3 is the same value `onLoginSuccess` passes to loginCheck; the manager
        // shares this presenter's coroutine scope.
        accountExceptionDialogManager = AccountExceptionDialogManager(
                accountExceptionDialogFragment,
                (context as BaseActivity), coroutine, 3)
        // An account created from the exception dialog goes through the same `onLoginSuccess`
        // path; a failure only shows the message and leaves the strategy unchanged.
        accountExceptionDialogManager?.setLoginCallback(object : ICreateNewAccountLoginCallback {
            override fun onSuccess(loginInfo: LoginInfo) {
                onLoginSuccess(loginInfo)

            }

            override fun onFailed(code: Int, errMsg: String) {
                this@QuickLoginPresenterImpl.view?.showMessage(errMsg)
            }
        })
    }

    /**
     * The argument must implement ILoginCallback; the cast throws for any other object, and also
     * for null because the target type is non-null.
     */
    override fun setLoginCallback(context: Context?) {
        loginCallback = context as ILoginCallback
    }

    /**
     * Tracks the click, then lets the consent check decide whether auth starts now or after the
     * dialog is confirmed.
     */
    override fun onOneKeyLoginClick(phoneNum: String?, protocol: String?) {
        val event = ClickButtonEvent("usr", "user_login",
                "usr_click_onelogin")
        HiUBT.getInstance().track(event)
        checkQuickLoginProtocolStatus(protocol, phoneNum)
    }

    /**
     * Shows loading, resolves the SDK type and operator type, and asks the matching platform for a
     * carrier token; the token and both types are forwarded to `requestQuickLogin`.
     */
    private fun startQuickLoginAuth(phoneNum: String?) {
        var platform: QuickLoginPlatform? = null
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录", null)
        CantCancelLoadingDialogHelper.showLoading(context, loadingDialog, getString(R.string.login_wait_info))
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
        val operatorType = MobTechAuthUtil.getPlatformType(context)
        // `platform` stays null both when no SDK type is available and when no platform is
        // registered for it; the check after this block handles both cases the same way.
        if (sdkType != null) {
            platform = HelloThirdPartyAuth.getTargetPlatform(sdkType) as QuickLoginPlatform?
            if (platform != null) {
                platform.startAuth(context, object : AuthListener<Any?> {
                    override fun onSuccess(o: Any?) {
                        (o as String?)?.let { requestQuickLogin(phoneNum, it, sdkType, operatorType) }
                    }

                    // The dialog is hidden here because `reportQuickLoginError` does not hide it
                    // itself.
                    override fun onFailed(code: String, errMsg: String) {
                        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
                        reportQuickLoginError(code, errMsg)
                    }
                })
            }
        }

        if (platform == null) {
            onQuickLoginUnavailable()
        }
    }


    /**
     * Used when no carrier platform can run at all: hides loading and asks the host to switch
     * login strategy without showing a message.
     */
    private fun onQuickLoginUnavailable() {
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
        loginCallback?.switchLoginStrategy(LoginStrategy.QUICK)
    }

    /**
     * Switches strategy, shows a generic failure message, and tracks the raw code and message;
     * callers are responsible for hiding the loading dialog.
     */
    private fun reportQuickLoginError(errorCode: String?, errorMsg: String?) {
        loginCallback?.switchLoginStrategy(LoginStrategy.QUICK)
        view?.showMessage(getString(R.string.quick_login_error_mobile))
        val event = BasePointUbtEvent("apmError_onelogin", "usr")
        event.putBusinessInfo("errorCode", errorCode)
        event.putBusinessInfo("errorMsg", errorMsg)
        HiUBT.getInstance().track(event)

    }

    /**
     * With platformType "CMCC" the auth result is used as the raw token; any other type expects a
     * JSON object string. Missing keys become empty strings via `optString`, so
     * `{"token":"t","opToken":"o"}` yields `userToken` "t", `opToken` "o", and an empty
     * `processId` and `authCode`.
     */
    private fun requestQuickLogin(phoneNum: String?, result: String?, platformType: String?, operatorType: String?) {
        coroutine.launch {
            val loginService = UserNetClient.getService(LoginService::class.java)
            val quickLoginRequest = QuickLoginRequest()
            if (platformType == "CMCC") {
                quickLoginRequest.userToken = result
                quickLoginRequest.cardNumType = "1"
            } else {
                val authResultData = JSONObject(result)
                quickLoginRequest.processId = authResultData.optString("processId")
                quickLoginRequest.userToken = authResultData.optString("token")
                quickLoginRequest.authCode = authResultData.optString("authCode")
                quickLoginRequest.opToken = authResultData.optString("opToken")
                quickLoginRequest.cardNumType = "6"
            }
            // Any operatorType other than these three, including null, leaves `mobileType` unset.
            when (operatorType) {
                "CM" -> quickLoginRequest.mobileType = 0
                "CT" -> quickLoginRequest.mobileType = 2
                "CU" -> quickLoginRequest.mobileType = 1
            }
            // Location and client id are read at request time from shared singletons, so they
            // reflect the state when the request is built.
            quickLoginRequest.setAdCode(LocationManager.getInstance().adCode)
            quickLoginRequest.setCityCode(LocationManager.getInstance().cityCode)
            quickLoginRequest.setLatitude(LocationManager.getInstance().latLng.latitude.toString())
            quickLoginRequest.setLongitude(LocationManager.getInstance().latLng.longitude.toString())

            quickLoginRequest.setClientId(ClientIdUtils.getClientId(context))


            // There are three outcomes: success hands the non-null-asserted data on, an API
            // failure goes to `handleLoginFailure` (which hides loading itself), and anything else
            // only hides loading with no message.
            val response = loginService.quickLogin(quickLoginRequest).awaitHiResponse()
            if (response.isSuccess) {
                onLoginSuccess(response.data!!)
            } else if (response.isApiFailed) {
                handleLoginFailure(response.data, response.code, response.msg, phoneNum, result, platformType)
            } else {
                CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)
            }
        }


    }

    /**
     * Hands the login info to loginCheck first, which triggers the success listener from `init`,
     * then records analytics; registration events fire only on a user's first login.
     */
    private fun onLoginSuccess(it: LoginInfo) { //存入数据 成功回调 指导跳转

        loginCheck.onLoginSuccess(3, it)
        if (it.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent("market_register", it.guid) //新用户关于营销的回调
            UbtUtil.addPlatformCustomEvent("signup", null)
            // `nullToEmpty` keeps a missing guid from reaching the registration record as null.
            UserUtils.recordRegisterSource(context, EmptyUtils.nullToEmpty(it.guid), "__register")
        }
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_一键登录成功", null)
        val parm = HashMap<String, String>()
        // This "3" matches the login type passed to `loginCheck.onLoginSuccess` above.
        parm["loginType"] = "3"   //一键登录
        UbtUtil.addPlatformCustomEvent("user.login.success", parm)
        val event = ClickButtonEvent("usr", "user_login",
                "usr_onelogin")
        HiUBT.getInstance().track(event)

    }

    /**
     * Routes each server failure code to a follow-up: 6005 goes to entity verification, 6001 to
     * the account-exception dialog (missing fields become ""), 99 to a captcha then a resend of
     * the same token, and 7000 to SMS or voice codes. For example, code 42 falls through to
     * `reportQuickLoginError("42", msg)`. The loading dialog is hidden after every branch, even
     * branches that start further async work.
     */
    private fun handleLoginFailure(info: LoginInfo?, code: Int, msg: String?, phoneNum: String?, result: String?, platformType: String?) {
        when (code) {
            6005 -> {
                verifyQuickLogin(info?.authUrl, info?.authToken, phoneNum, result, platformType)
            }
            6001 -> {
                accountExceptionDialogManager?.showAccountExceptionDialog(info?.mobile ?: "", info?.verifyCode ?: "")  //显示账号异常的Dialog
            }
            99 -> {
                showSwipeCaptcha(phoneNum, result, platformType)
            }
            7000 -> {
                Logger.warn("Login fail , code:$code,mobile:${info?.mobile},verifyType:${info?.verifyType}")
                dispatchVerifyCode(info)
                // `onFailed` from the base presenter runs only when the server actually sent a
                // message.
                if (!msg.isNullOrEmpty()) onFailed(code, msg)
            }
            else -> {
                reportQuickLoginError(code.toString(), msg)
            }
        }
        CantCancelLoadingDialogHelper.hideLoading(context, loadingDialog)

    }

    /**
     * Requests an SMS code for the number and navigates only when `isOk()` holds; otherwise
     * nothing beyond the base observer's handling happens. The subscription is auto-disposed with
     * the presenter, and results arrive on the main thread.
     */
    private fun sendSmsCode(phoneNum: String) {
        UserAuthClient.getService(LoginService::class.java)
                .requestCaptcha(CaptchaAction(null, phoneNum, "1"))
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(autoDispose())
                .subscribe(object : ApiObserver<CaptchaInfo>(this) {
                    override fun onApiSuccess(data: CaptchaInfo) {
                        super.onApiSuccess(data)
                        if (data.isOk()) {
                            Logger.warn("Login sendCodeV2 success ,mobile:$phoneNum")
                            openSmsVerification(phoneNum)
                        }
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        Logger.warn("Login sendCodeV2 fail , code:$code,mobile:$phoneNum,msg:$msg")

                        // Failure code 115 switches to the voice-code screen; every other code is
                        // reported through `onFailed`.
                        if (code != 115) {
                            this@QuickLoginPresenterImpl.onFailed(code, msg)
                        } else {
                            openVoiceVerification(phoneNum)
                        }
                    }
                })
    }

    /**
     * Does nothing for a null info or for any `verifyType` other than the two handled.
     */
    private fun dispatchVerifyCode(info: LoginInfo?) {
        if (info != null) {
            when (info.verifyType) {
                "sms_verification_code" -> sendSmsCode(info.mobile)
                "voice_verification_code" -> openVoiceVerification(info.mobile)
                else -> {
                }
            }
        }
    }

    /**
     * Both code screens are opened with source 6, and this screen finishes so the user lands on
     * the new one.
     */
    private fun openSmsVerification(phoneNum: String) {
        VerificationCodeActivity.startWithSource(context, phoneNum, 6)

        view?.finish()
    }

    private fun openVoiceVerification(phoneNum: String) {
        VoiceCodeActivity.startWithSource(context, phoneNum, 6)
        view?.finish()
    }

    /**
     * Both `authUrl` and `authToken` must be non-empty, otherwise this is reported as a
     * quick-login error with an empty code. A verification failure only shows a message and keeps
     * the current strategy.
     */
    private fun verifyQuickLogin(authUrl: String?, authToken: String?, phoneNum: String?, result: String?, platformType: String?) {
        if (!authUrl.isNullOrEmpty() && !authToken.isNullOrEmpty()) {
            UserEntityVerifyInterceptor.verifyEntity(context, authUrl, authToken, phoneNum,
                    { launchEntityVerify(it, phoneNum, result, platformType) },
                    {
                        view?.showMessage(getString(R.string.user_string_account_verify_fail))
                    })
        } else {
            reportQuickLoginError("", getString(R.string.login_quick_login_fail))
        }

    }

    /**
     * Uses the view's own loading indicator rather than `loadingDialog`. A failed result reenters
     * `handleLoginFailure`, so a second 6005 starts another verification round; a result that is
     * neither success nor API failure does nothing.
     */
    private fun launchEntityVerify(authToken: String, phoneNum: String?, result: String?, platformType: String?) {
        view?.showLoading()
        coroutine.launch {
            val resp = UserEntityVerifyInterceptor.awaitEntityVerify(authToken)
            view?.hideLoading()
            if (resp.isSuccess) {
                onLoginSuccess(resp.data!!)
            } else if (resp.isApiFailed) {
                handleLoginFailure(resp.data, resp.code, resp.msg, phoneNum, result, platformType)
            }
        }
    }

    /**
     * On captcha success, re-reads the SDK and operator types and resends the original carrier
     * result; the resend is skipped if no SDK type is available anymore. Both callbacks return
     * early when the activity is finishing or destroyed.
     */
    private fun showSwipeCaptcha(phoneNum: String?, result: String?, platformType: String?) {
        swipeCaptcha.show(object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                if (isActivityFinishing(context as BaseActivity)) return
                val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(context)
                val operatorType = MobTechAuthUtil.getPlatformType(context)
                if (sdkType != null) {
                    requestQuickLogin(phoneNum, result, sdkType, operatorType)
                }
            }

            override fun onFail(code: Int, msg: String?) {
                if (isActivityFinishing(context as BaseActivity)) return
                // Captcha code 2000 gets a localized message; other codes use the captcha's
                // message or "" when it is null.
                val message = if (code == 2000) {
                    getString(R.string.swipe_captcha_request_error)
                } else {
                    msg
                            ?: ""
                }
                reportQuickLoginError(code.toString(), message)
            }
        })
    }


    /**
     * Back, and the switch-account click below, both hand control to another strategy through the
     * same `QUICK` value.
     */
    override fun onLoginBack() {
        loginCallback?.switchLoginStrategy(LoginStrategy.QUICK)

    }

    override fun onCloseLogin() {
        loginCallback?.closeLogin()
    }

    override fun onSwitchAccountClick() {
        UbtUtil.addPlatformClickBtn("APP_一键登录页", "APP_登录_切换号码", null)
        loginCallback?.switchLoginStrategy(LoginStrategy.QUICK)

    }

    /**
     * Only clears the view reference; coroutines and dialogs already started keep running and hit
     * the null safe calls.
     */
    override fun detachView() {
        this.view = null;
    }

    override fun onProtocolClick(platformType: String) {
        ProtocolStatusDialogUtils.showOperatorProtocolDialog(context, platformType)
    }

    override fun onAliProtocolClick() {
        ProtocolStatusDialogUtils.showUserProtocolDialog(context)
    }

    override fun getProtocolTitle(platformType: String): String {
        return ProtocolStatusDialogUtils.getOperatorProtocolName(context, platformType)
    }

    /**
     * The icon is chosen from the state before the flip: when `protocolChecked` is false the
     * checked icon is shown, and the flag then becomes true.
     */
    override fun onProtocolCheckToggle() {
        val protocolCheckIcon = if (protocolChecked) {
            R.drawable.user_icon_protocol_uncheck_new
        } else {
            R.drawable.user_icon_protocol_check_new
        }
        // 反转勾选状态和图标
        view?.refreshProtocolCheckBox(protocolCheckIcon)

        protocolChecked = !protocolChecked
    }

    override fun onAliLoginClick() {
        checkAliLoginProtocolStatus()
    }

    /**
     * Acts only when the context is a LoginActivity that is still alive; this is where the Ali
     * path ends.
     */
    private fun closeLoginActivity() {
        if (context is LoginActivity && !(context as LoginActivity).isDestroyed && !(context as LoginActivity).isFinishing) {
            (context as LoginActivity).onLoggedOut()
        }
    }

    override fun onCreate(intent: Bundle) {
        // `Bundle.getBoolean` returns false when the key is absent, so a plain launch never routes
        // home on success.
        fromTokenInvalid = intent.getBoolean("isFromTokenInValid")
    }

    /**
     * 检查快速登录协议状态
     */
    private fun checkQuickLoginProtocolStatus(protocol: String?, phoneNum: String?) {
        // Without consent, the dialog is built once, and confirming it toggles consent on and
        // starts auth. Because the dialog is cached, the protocol text from the first call is
        // reused even if a later call passes a different `protocol`.
        if (!protocolChecked) {
            if (quickProtocolDialog == null && context != null) {
                val protocolText = ProtocolStatusDialogUtils.buildProtocolText(context, protocol)
                val containerView = ProtocolStatusDialogUtils.createProtocolView(context, protocolText)
                quickProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, containerView, {
                    onProtocolCheckToggle()
                    startQuickLoginAuth(phoneNum)
                })
            }
            // The `isShowing` check stops repeated clicks from stacking the same dialog.
            quickProtocolDialog?.let { dialog ->
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        } else {
            startQuickLoginAuth(phoneNum)
        }
    }

    /**
     * 检查阿里登录协议状态
     */
    private fun checkAliLoginProtocolStatus() {
        // Same gate as the quick-login path, but confirming leads to `closeLoginActivity` instead
        // of carrier auth.
        if (!protocolChecked) {
            if (aliProtocolDialog == null && context != null) {
                val protocolText = ProtocolStatusDialogUtils.buildProtocolText(context)
                val containerView = ProtocolStatusDialogUtils.createProtocolView(context, protocolText)
                aliProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context, containerView, {
                    onProtocolCheckToggle()
                    closeLoginActivity()
                })
            }
            aliProtocolDialog?.let { dialog ->
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }
        } else {
            closeLoginActivity()
        }
    }

    /**
     * Guards captcha callbacks that may arrive after the activity has started closing.
     */
    private fun isActivityFinishing(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }

    /**
     * Tracks the click, then fetches the login-problems list from a remote config key and shows it
     * in a popup.
     */
    override fun onLoginProblemsClick() {
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        val event = ClickButtonEvent("usr", "user_login",
                "usr_problem")
        HiUBT.getInstance().track(event)
        var list: List<ProblemInfo> = ArrayList()
        view?.showLoading()
        coroutine.launch {
            try {

                val apolloAction = UserConfigApolloAction()
                apolloAction.configKey = "login.encounter.problems"
                val response =
                        UserNetClient.getService(LoginService::class.java).fetchUserConfigApollo(apolloAction)
                                .awaitHiResponse()
                view?.hideLoading()
                // The inner try catches failures while assigning the data or showing the popup, so
                // a bad list does not reach the outer network-error handler.
                if (response.isSuccess && response.data != null) {
                    try {
                        list = response.data
                        view?.showLoginProblemListPop(list)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // A null server message is replaced with a fixed fallback before it is
                    // reported.
                    response.msg = response.msg ?: "获取数据失败"
                    onFailed(response.code, response.msg)
                }
            } catch (e: Exception) {
                // Any exception from the request is reported as a network error with code -1.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }

        }

    }

}
