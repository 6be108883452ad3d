/*
 * Drives the login screen and its Alipay login flow. Construction clears cached login data through
 * a logout command and sets up quick login. handleIntent then picks the DEFAULT or NORMAL strategy
 * and passes arguments to that strategy's fragment. The Alipay path goes onAliLogin → startAliAuth
 * → initAuthInfo, then ends in handleLoginInfo or handleAliLoginError, whose codes can lead to
 * identity verification, an SMS or voice code screen, or phone confirmation. The fromTokenInvalid
 * flag, set in handleIntent, is later read by switchLoginStrategy and navigateHome.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.hello.pet.R
import com.cytavel.advertbundle.ubt.AttributionEventHelper
import com.cytavel.alipayauth.base.AliPayPlatform
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.component.logger.Logger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.confirmphone.UserConfirmPhoneActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.loginstrategy.LoginStrategyManager
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.LoginAuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.business.unreadmessage.MessageReposity
import com.cytavel.userbundle.config.ThirdPartyAuthConfig
import com.cytavel.userbundle.net.UserAuthClient
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import kotlinx.coroutines.launch

class NewLoginPresenterImpl(context: Context, val view: NewLoginPresenter.View) :
    AbstractPresenter(context, view), NewLoginPresenter {

    companion object {
        /**
         * KEY_FROM_TOKEN_INVALID is both the intent extra read in handleIntent and the key in the
         * arguments bundle given to strategies.
         */
        const val KEY_FROM_TOKEN_INVALID = "isFromTokenInValid"
        const val KEY_BACK_ICON_VISIBLE = "isBackIconVisible"
    }

    /**
     * Only handleIntent sets this. Until then it stays false, so strategies get false and
     * navigateHome does nothing.
     */
    private var fromTokenInvalid = false

    /**
     * Built lazily on its first use, which is the checkLogin call in handleLoginInfo.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view)
    }
    /**
     * Holds the selected strategy. handleIntent and switchLoginStrategy read currentStrategy only
     * after setLoginStrategy has picked one.
     */
    private val loginStrategyManager: LoginStrategyManager by lazy {
        LoginStrategyManager(context)
    }


    /**
     * Runs at construction, before handleIntent, so cached login data is cleared before any
     * strategy is chosen.
     */
    init {
        clearLoginInfoCache()
        UserQuickLoginManager.initialize(context, false)
    }

    private fun clearLoginInfoCache() {
        // The callbacks are empty and isDestroy always returns false, so the result of the logout
        // command is ignored here.
        val command: LogoutCommand = LogoutCommandImpl(context, object : LogoutCommand.Callback {
            override fun onLogoutFinish() {
            }

            override fun onFailed(code: Int, msg: String?) {
            }

            override fun isDestroy() = false
        })
        command.execute()
    }

    override fun handleIntent(intent: Intent) {
        fromTokenInvalid = intent.getBooleanExtra(KEY_FROM_TOKEN_INVALID, false)
        // The flag is also saved under "sp_user_login", next to the field kept in memory.
        SPHandle.getNamed(
            context,
            "sp_user_login"
        ).putBoolean2("user_login_is_from_token_invalid", fromTokenInvalid)

        // DEFAULT is chosen only when MobTechAuthUtil reports a platform type and the intent asks
        // for quick login. For example, isOpenQuickLogin true with no platform type still gives
        // NORMAL.
        val isAuthSupport = MobTechAuthUtil.getPlatformType(context) != null
        val isOpenQuickLogin = intent.getBooleanExtra("isOpenQuickLogin", false)
        if (isAuthSupport && isOpenQuickLogin) {
            setLoginStrategy(LoginStrategy.DEFAULT)
            ThirdPartyAuthConfig.addLog("loginStrategy:${LoginStrategy.DEFAULT}")
        } else {
            setLoginStrategy(LoginStrategy.NORMAL)
            ThirdPartyAuthConfig.addLog("loginStrategy:${LoginStrategy.NORMAL}")
        }

        val strategy = loginStrategyManager.currentStrategy
        // On first entry the back icon flag is false. switchLoginStrategy sets it to true only
        // when switching to NORMAL.
        strategy?.applyArguments(Bundle().apply {
            putBoolean(KEY_FROM_TOKEN_INVALID, fromTokenInvalid)
            putBoolean(KEY_BACK_ICON_VISIBLE, false)
        })
        // Uploads the log only after the strategy choice has been added to it.
        ThirdPartyAuthConfig.uploadLog()
    }


    /**
     * 阿里登录
     */
    override fun onAliLogin() {
        HiUBT.getInstance()
            .track(ClickButtonEvent("usr", "user_login", "usr_click_alipay"))
        // Read before the coroutine starts, so the analytics button name matches the strategy
        // active at the moment of the tap.
        val loginStrategy = loginStrategyManager.currentStrategy
        view.showLoading()
        coroutine.launch {
            // awaitHiResponse suspends until the request finishes. The loading indicator is hidden
            // for every result.
            val response =
                UserNetClient.create(LoginService::class.java).requestAuthAlt(
                    AuthAction()
                ).awaitHiResponse()
            view.hideLoading()
            // A response that is neither a success nor an API failure gets no handling here. The
            // analytics and the start time below are still recorded in every case.
            when {
                response.isSuccess -> {
                    startAliAuth(response.data)
                }
                response.isApiFailed -> {
                    UserUtils.reportLoginError(
                        context, response.code,
                        response.msg, 1,
                        "支付宝登陆授权环节失败"
                    )
                }
            }

            UbtUtil.addPlatformCustomEvent("click_alipay_login", null)

            // Saves the current time, formatted by UserUtils.formatDate, as the start time of the
            // login action.
            SPHandle.getNamed(
                context,
                "sp_user_login_action_begin_time_config"
            ).putString2(
                "user_login_action_begin_time",
                UserUtils.formatDate(Date())
            )
            if (loginStrategy?.getStrategyType() == LoginStrategy.QUICK) {
                UbtUtil.addPlatformClickBtn(
                    "APP_一键登录页",
                    "APP_登录_支付宝快登", null
                )
            } else {
                UbtUtil.addPlatformClickBtn(
                    "APP_登录页",
                    "APP_登录_支付宝快登", null
                )
            }
        }

    }

    private fun startAliAuth(authInfo: AuthInfo?) {
        view.hideLoading()
        // With no auth string the method just returns. Loading is already hidden and no message is
        // shown.
        if (authInfo == null || TextUtils.isEmpty(authInfo.infoStr)) return
        val info = AliPayAuthInfo()
        info.orderInfo = authInfo.infoStr
        // If no "ALIPAY" platform is registered, alipayAuth is null and the safe call skips the
        // auth.
        val alipayAuth = HelloThirdPartyAuth.getTargetPlatform(
            "ALIPAY"
        ) as AliPayPlatform?
        alipayAuth?.startAuth(context, info, object :
            AuthListener<Any?> {
            override fun onSuccess(obj: Any?) {
                // The result is cast to AliAuthResultModel. A null result passes a null auth code
                // to initAuthInfo.
                onAuthResult(obj as AliAuthResultModel?)
            }

            override fun onFailed(code: String, errMsg: String) {
                view.showMessage(errMsg);
                UserUtils.reportLoginError(context, code, errMsg, 1, "支付宝登陆授权环节失败")
                Logger.e("Login ali fail , code:$code, msg:$errMsg")
            }

            fun onAuthResult(result: AliAuthResultModel?) {
                initAuthInfo(result?.authCode)
            }
        })
    }

    /**
     * 第三方登陆
     */
    private fun initAuthInfo(authCode: String?) {
        view.showLoading()
        coroutine.launch {
            // Exchanges the Alipay auth code, sent with the app channel, for login info.
            val response = UserNetClient
                .create(LoginService::class.java).requestLoginAuthAlt(
                    LoginAuthAction(  /*支付宝授权码*/
                        authCode, AppUtils.getChannel(
                            context
                        )
                    )
                ).awaitHiResponse()
            view.hideLoading()
            when {
                response.isSuccess -> handleLoginInfo(response.data)
                // The response data is passed on failure too, because the error branches read
                // mobile, authUrl, authToken and verifyType from it.
                response.isApiFailed -> handleAliLoginError(
                    response.data,
                    response.code, response.msg
                )
            }
        }

    }

    /**
     * 处理登陆返回数据
     */
    private fun handleLoginInfo(loginInfo: LoginInfo?) {
        view.hideLoading()
        // A missing LoginInfo or an empty token counts as a failed Alipay login, and checkLogin is
        // not called.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.token)) {
            view.showMessage(context.getString(R.string.ali_login_fail))
            return
        }
        // For a first-time user, the registration attribution, signup event and register source
        // are recorded before the login check.
        if (loginInfo.isUserFirstLogin) {
            AttributionEventHelper.addAttributionEvent(
                "market_register",
                loginInfo.guid
            )
            UbtUtil.addPlatformCustomEvent("signup", null)
            UserUtils.recordRegisterSource(
                context,
                EmptyUtils.nullToEmpty(loginInfo.guid),
                "__register"
            )
        }
        // Hands the full login info to the login check, using mode 2.
        iLoginCheck.checkLogin(
            2,
            loginInfo
        )
        val event = ClickButtonEvent("usr", "user_login", "usr_alipay_login")
        HiUBT.getInstance()
            .track(event)
    }


    /**
     * 处理阿里校验登陆返回结果
     */
    private fun handleAliLoginError(
        loginInfo: LoginInfo?,
        code: Int, msg: String?
    ) {
        Logger.e(
            "Login ali fail , code:" + code +
                    ",mobile:" + loginInfo?.mobile +
                    ",msg:" + msg
        )
        // 6005 and 7001 take the user away from this flow. 7000 may show a message and then routes
        // by verifyType. Every other code counts as a reported failure.
        when (code) {
            //需要实名验证
            6005 -> verifyAliLogin(loginInfo?.authUrl, loginInfo?.authToken, null)
            //需要验证码验证
            7000 -> {
                com.cytavel.publicbundle.logger.Logger.warn(
                    "Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile + ",verifyType:" + loginInfo?.verifyType
                )
                // The server message is shown only when it is non-empty. Routing to a code screen
                // happens either way.
                if (!msg.isNullOrEmpty()) {
                    onFailed(code, msg)
                }
                handleVerifyType(loginInfo)
            }

            //确认手机
            7001 -> {
                com.cytavel.publicbundle.logger.Logger.warn(
                    "Login ali fail , code:" + code + ",mobile:" + loginInfo?.mobile
                )
                // The LoginInfo is passed as a Serializable under the key "LoginInfo", and this
                // screen is then closed.
                val bundle = Bundle()
                bundle.putSerializable("LoginInfo", loginInfo)
                UserConfirmPhoneActivity.start(context, bundle)
                view.finish()
            }

            else -> {
                // Shows the failure and reports it with the same step label used on the request's
                // API failure.
                onFailed(code, msg)
                UserUtils.reportLoginError(
                    context, code, msg,
                    1, "支付宝登陆授权环节失败"
                )
            }
        }
    }

    private fun handleVerifyType(loginInfo: LoginInfo?) {
        if (loginInfo == null) return
        // A null LoginInfo or an unknown verifyType leaves the user on this screen with nothing
        // else done.
        when (loginInfo.verifyType) {
            "sms_verification_code" -> {
                sendCodeV2(loginInfo.mobile)
            }
            "voice_verification_code" -> {
                openVoiceCode(loginInfo.mobile)
            }
        }
    }

    private fun sendCodeV2(mobile: String) {
        // Requests an SMS captcha and observes the result on the main thread, wrapped by
        // autoDispose().
        UserAuthClient.create(LoginService::class.java).requestCaptcha(
            CaptchaAction(
                null,
                mobile,
                "1"
            )
        ).observeOn(AndroidSchedulers.mainThread()).`as`(
            autoDispose()
        )
            .subscribe(object : ApiObserver<CaptchaInfo>(this@NewLoginPresenterImpl) {
                override fun onApiSuccess(data: CaptchaInfo) {
                    super.onApiSuccess(data)
                    com.cytavel.publicbundle.logger.Logger.warn(
                        "Login ali sendCodeV2 success , mobile:" + mobile
                    )
                    // The code screen opens only when data.isOk(). Otherwise the success path ends
                    // silently.
                    if (data.isOk()) {
                        openVerificationCode(mobile)
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    com.cytavel.publicbundle.logger.Logger.warn(
                        "Login ali sendCodeV2 fail , code:" + code + ",mobile:" + mobile
                    )
                    // Code 115 falls back to the voice code screen for the same mobile. Any other
                    // code goes to the presenter's onFailed.
                    when (code) {
                        115 -> {
                            openVoiceCode(mobile)
                        }
                        else -> {
                            this@NewLoginPresenterImpl.onFailed(code, msg)
                        }
                    }
                }
            })
    }

    private fun openVerificationCode(mobile: String) {
        // Passes source 6 and closes the login view, so the login screen does not stay open behind
        // the code screen.
        VerificationCodeActivity.startWithSource(
            context,
            mobile, 6
        )
        view.finish()
    }

    private fun openVoiceCode(mobile: String) {
        // Uses the same source value and finish step as openVerificationCode.
        VoiceCodeActivity.startWithSource(context,
            mobile, 6
        )
        view.finish()
    }


    /**
     * 阿里登录校验实名
     */
    private fun verifyAliLogin(authUrl: String?, authToken: String?, mobile: String?) {
        // Verification needs both authUrl and authToken. If either is null or empty, only the
        // quick-login failure message is shown.
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.login_quick_login_fail))
            return
        }
        // The first lambda gets a new token and logs in with it. The trailing lambda shows the
        // verification failure message.
        UserEntityVerifyInterceptor.startVerify(
            context, authUrl, authToken,
            mobile, { token -> newEntityVerifyAliLogin(token) }
        ) {
            view.showMessage(
                getString(
                    R.string.user_string_account_verify_fail
                )
            )
        }
    }

    private fun newEntityVerifyAliLogin(authToken: String) {
        view.showLoading()
        coroutine.launch {
            // Shares the success and error handling of initAuthInfo, so a response here can again
            // branch on codes such as 6005 or 7000.
            val response = UserEntityVerifyInterceptor.loginWithAuthToken(authToken)
            view.hideLoading()
            when {
                response.isSuccess -> handleLoginInfo(response.data)
                response.isApiFailed -> handleAliLoginError(
                    response.data,
                    response.code, response.msg
                )
            }
        }

    }

    override fun setLoginStrategy(loginStrategy: LoginStrategy) {
        // The order matters: getStrategyFragment reads the fragment class from the manager, so it
        // must run after the new strategy is selected.
        loginStrategyManager.selectStrategy(loginStrategy)
        loginStrategyManager.bindFragment(getStrategyFragment())
    }

    override fun switchLoginStrategy(curLoginStrategy: LoginStrategy) {
        // Works as a toggle. NORMAL becomes QUICK, and any other value, including DEFAULT, becomes
        // NORMAL.
        val loginStrategy = if (curLoginStrategy == LoginStrategy.NORMAL) {
            LoginStrategy.QUICK
        } else {
            LoginStrategy.NORMAL
        }
        setLoginStrategy(loginStrategy)
        val strategy = loginStrategyManager.currentStrategy
        // Only a switch to NORMAL puts the back icon key in the bundle. A switch to QUICK carries
        // only the token-invalid flag.
        strategy?.applyArguments(Bundle().apply {
            putBoolean(KEY_FROM_TOKEN_INVALID, fromTokenInvalid)
            if (loginStrategy == LoginStrategy.NORMAL) {
                putBoolean(KEY_BACK_ICON_VISIBLE, true)
            }
        })
    }

    private fun getStrategyFragment(): Fragment? {
        // Returns null when the manager gives no fragment class, and null is then bound.
        val clazz = loginStrategyManager.getFragmentClass() ?: return null
        return view.getFragment(clazz)
    }




    override fun cancelLogin() {
        // The safe call skips the cancel notice when no IAccountService is registered. Navigation
        // is still attempted.
        HelloRouter.getService(IAccountService::class.java)?.notifyLoginCancel()
        navigateHome()
    }

    override fun navigateHome() {
        // Goes home only when the screen was opened because a token became invalid, resetting
        // MessageReposity first. Otherwise the call does nothing.
        if (fromTokenInvalid) {
            MessageReposity.reset()
            HelloRouter
                .createPathRequest(context, "/app/home")
                .start()
        }
    }
}
