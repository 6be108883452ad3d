/*
 * Drives the SMS verification-code screen: it logs in or registers with the typed code, completes
 * phone-rebinding steps, resends codes behind swipe or image captchas, requests voice codes and
 * opens a help page when no code arrives. Code entry enters through onCodeInputFinished, which
 * either hands off to a rebinding helper or calls login; login's network result then goes either
 * to the history-account check and on to handleLoginSuccessData, or to handleLoginFail.
 * handleLoginFail can loop back into login through the swipe check, or into a second login through
 * identity verification. All paths share the constructor's phone and from, the lazily built
 * helpers and two cached dialogs.
 */
package com.cytavel.userbundle.business.login.presenter

import android.content.Context
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.bindmobile.ChangeBindMobileImpl
import com.cytavel.userbundle.business.changemobile.bindmobile.IChangeBindMobile
import com.cytavel.userbundle.business.changemobile.bindmobile.NewChangeBindMobileImpl
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.LoginAction
import com.cytavel.userbundle.business.login.model.api.VoiceVerificationCodeAction
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.login.saveLoginInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.pet.view.PetAccountSureDialog
import com.cytavel.userbundle.utils.UserModuleConfigInstance
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import kotlinx.coroutines.launch

/**
 * The view must also implement ILoginCheck.View, IChangeBindMobile.View and ICaptcha.View, and
 * context must be a BaseActivity, because the lazy helpers below cast to these types on first use.
 */
class VerificationCodePresenterImpl(
        context: Context,
        val view: VerificationCodePresenter.View,
        private var phone: String,
        private var from: Int = 0) : AbstractPresenter(context, view),
        IImageCaptchaLoginViewPresenter.OnCaptchaImageListener,
        VerificationCodePresenter {
    /**
     * The FORM_* values are compared against from or the fromType argument; the string keys name
     * tracking ids, shared-preference keys and config or cache entries used further down.
     */
    companion object {
        const val ERROR_VERIFICATION_CODE = 107     // 验证码错误
        const val MODULE_ID_VERIFICATION_CODE_FAIL = "usr_sms_code_login_fail"
        const val MODULE_ID_VERIFICATION_CODE_SUCCESS = "usr_sms_code_login"
        const val PAGE_ID_VERIFICATION_CODE = "usr_enter_sms_code"
        const val FORM_AUTHENTICATION = 6

        // 分享口令登录时分享者的 userId
        // 分享口令登录时的注册来源
        const val UM_KEY_SHARE_USER_ID = "UM_KEY_SHARE_USER_ID"
        const val UM_KEY_SHARE_FORM = "UM_KEY_SHARE_FORM"

        // 页面打开来源
        const val FORM_CONFIRM_PHONE_BIND_NEW_PHONE = 1    // 绑定新手机号验证手机
        const val FORM_CONFIRM_PHONE_BIND_OLD_PHONE = 2    // 绑定旧手机号验证手机
        const val FORM_LOGIN = 3  // 登陆或注册页面
        const val FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE = 4  // 新绑定流程：绑定新手机号验证手机
        const val FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE = 5  // 新绑定流程：绑定旧手机号验证手机

        /**
         * CACHE_KEY, NATIVE_CODE, NATIVE_URL and CACHE_MODEL_CODE are only read by codeNotReceived
         * and initDynamicConfig.
         */
        const val CACHE_KEY = "userBusinessApp"
        const val NATIVE_URL = "https://shortlink.example/no-captcha"
        const val NATIVE_CODE = "user_no_captcha_url"
        const val CACHE_MODEL_CODE = "Platform"
    }

    override fun onCaptchaClose() {
        captchaImpl.close()
    }

    override fun onCaptchaRefresh() {
        // A refresh failure is reported only when the screen was opened for login; success needs
        // no action.
        captchaImpl.refresh(object : ICaptchaRefreshCallback {
            override fun onFail(i: Int, msg: String) {
                if (from == FORM_LOGIN) {
                    UserUtils.reportError(context, i, msg, 0, "图形验证码验证环节失败")
                }
            }

            override fun onSuccess() {
            }
        })
    }

    /**
     * Each lazy helper is built on first access with a cast of view, so a view missing the
     * interface fails only when that helper is first touched.
     */
    private val iLoginCheck: ILoginCheck by lazy {
        LoginCheckImpl(context, view as ILoginCheck.View)
    }

    private val changeBindMobileImpl: ChangeBindMobileImpl by lazy {
        ChangeBindMobileImpl(context, view as IChangeBindMobile.View)
    }

    private val newChangeBindMobileImpl: NewChangeBindMobileImpl by lazy {
        NewChangeBindMobileImpl(context, view as IChangeBindMobile.View)
    }

    private val captchaImpl: CaptchaImpl by lazy {
        CaptchaImpl(context, view as ICaptcha.View, this)
    }

    private val swipeCaptchaManager: SwipeCaptchaManager by lazy {
        SwipeCaptchaManager(context, coroutine)
    }


    /**
     * 通过网关方式验证码滑动验证
     */
    private val helloSwipeCaptcha: HelloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(context as BaseActivity, FingerPrintHelper.getFingerPrint(context))
    }

    /**
     * Kept so that onFailed does not stack a second notice while one is already showing.
     */
    private var loginNoticeDialog: EasyBikeDialog? = null
    /**
     * Built once and reused for every send-limit response.
     */
    private var sendCodeLimitDialog: EasyBikeDialog? = null
    /**
     * Empty until initDynamicConfig fills it from the config center.
     */
    private var notReceivedCode: String = ""

    override fun login(verCode: String) {
        view.showLoading(getString(R.string.login_wait_info))
        // The request runs in the presenter's coroutine; loading is hidden before the result is
        // inspected, so every branch starts with loading cleared.
        coroutine.launch {
            UserModuleConfigInstance.getConfig()?.verificationCodeLoginAction

            val loginReq = LoginAction(phone, verCode, AppUtils.getChannel(context))
            loginReq.action = "pet.user.app.user.userLoginRegister"
            // Share user id and register source default to empty strings when nothing was stored.
            val stringOrDefault = SPHandle.getDefault(context).getStringOrDefault(UM_KEY_SHARE_USER_ID, "")
            Logger.debug("share--> user-library shareUserId=$stringOrDefault")
            val stringOrDefault1 = SPHandle.getDefault(context).getStringOrDefault(UM_KEY_SHARE_FORM, "")
            loginReq.shareUserId = stringOrDefault
            loginReq.registerSource = stringOrDefault1
            loginReq.agreeProtocolFlag = true

            val hiCall = UserNetClient.getService(LoginService::class.java).login(loginReq)
            // A response that is neither a success nor an API failure only hides loading and shows
            // nothing.
            val loginRsp = hiCall.awaitHiResponse()
            view.hideLoading()
            if (loginRsp.isSuccess) {
                // The cast fails if a successful response has null data.
                checkHistoryAccount(loginRsp.data as LoginInfo, loginReq)
            } else if (loginRsp.isApiFailed) {
                handleLoginFail(loginRsp.data, loginRsp.code, loginRsp.msg, verCode)
            }
        }
    }

    /**
     * Shared end point for direct login, identity-verified login and the history-account rebind;
     * it stores the login for this phone, notifies the login checker and reports exposure code 0.
     */
    internal fun handleLoginSuccessData(data: LoginInfo) {
        context.saveLoginInfo(phone, data)
        iLoginCheck.onLoginSuccess(1, data)
        loginExpose(0)
    }

    /**
     * 历史账号检测
     */
    private fun checkHistoryAccount(data: LoginInfo, loginReq: LoginAction) {
        // Only a flag of exactly 1 asks the user about the old account; any other value finishes
        // login at once.
        if (data.historyAccountFlag == 1) {
            showHistoryAccountDialog(data, loginReq)
        } else {
            handleLoginSuccessData(data)
        }
    }

    /**
     * 登录错误处理
     */
    internal fun handleLoginFail(data: LoginInfo?, code: Int, msg: String?, verCode: String) {
        // Each branch decides its own loading, message and tracking; the exposure report after the
        // when runs for every code, so a code 99 that later passes the swipe check reports 1 and
        // then 0.
        when (code) {
            99 -> { // 需进行滑动验证
                hideLoadingView()
                // Passing the swipe check calls login again with the same code, sending a fresh
                // login request.
                showSwipeCaptchaByGateWay(verCode)
            }
            ERROR_VERIFICATION_CODE -> {
                hideLoadingView()
                view.clearInput()
                // A null or empty server message falls back to the generic network-error text.
                view.showMessage(if (msg.isNullOrEmpty()) {
                    getString(R.string.user_str_network_error)
                } else {
                    msg
                }
                )
                trackFailEvent()
            }
            6005 -> { // 需进行实体认证
                // The login data may be null here; verifyCodeLogin then receives null url and
                // token and shows the quick-login failure.
                verifyCodeLogin(data?.authUrl, data?.authToken, phone, verCode)
            }
            -10001 -> {
                hideLoadingView()
                view.showMessage(getString(R.string.user_str_network_error))
                trackFailEvent()
            }
            else -> {
                // onFailed hides loading and may show a dialog; the error is then reported with
                // this step's label.
                onFailed(code, msg)
                UserUtils.reportError(context, code, msg, 0, "短信验证码环节失败")
                trackFailEvent()
            }
        }
        loginExpose(1)
    }

    private fun trackFailEvent() {
        UserUbtUtil.trackEvent("usr", PAGE_ID_VERIFICATION_CODE, MODULE_ID_VERIFICATION_CODE_FAIL)
    }

    /**
     * 实体认证
     * @param url 认证url
     * @param verCode  验证码
     * @param phoneNum 手机号
     */
    private fun verifyCodeLogin(url: String?, authToken: String?, phoneNum: String, verCode: String) {
        // Both the URL and the token are needed to start verification; if either is missing the
        // flow ends here as a failure.
        if (url.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            hideLoadingView()
            view.showMessage(getString(R.string.login_quick_login_fail))
            trackFailEvent()
            return
        }
        // The first callback receives the verification token and starts the second login; the
        // second callback ends the flow with a verify-failure message.
        UserEntityVerifyInterceptor.startVerify(context, url, authToken, phoneNum, {
            newEntityVerifyCodeLogin(it, verCode)
        }, {
            hideLoadingView()
            view.showMessage(getString(R.string.user_string_account_verify_fail))
            trackFailEvent()
        }
        )
    }

    /**
     * 短信验证码实体认证登陆
     * @param token 实体认证token
     * @param verCode 验证码
     */
    private fun newEntityVerifyCodeLogin(token: String, verCode: String) {
        view.showLoading()
        coroutine.launch {
            // An API failure here goes back through handleLoginFail, so a repeated 6005 starts
            // another verification round.
            val verifyInfoRsp = UserEntityVerifyInterceptor.verifyToken(token)
            view.hideLoading()
            if (verifyInfoRsp.isSuccess) {
                val loginInfo = verifyInfoRsp.data as LoginInfo
                handleLoginSuccessData(loginInfo)
            } else if (verifyInfoRsp.isApiFailed) {
                handleLoginFail(verifyInfoRsp.data, verifyInfoRsp.code, verifyInfoRsp.msg, verCode)
            }
        }
    }

    /**
     * 短信验证码滑块验证
     */
    private fun showSwipeCaptchaByGateWay(verCode: String) {
        // On success the whole login is retried with the stored code; on failure the message is
        // shown and a fail event tracked.
        helloSwipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                login(verCode)
            }

            override fun onFail(code: Int, msg: String) {
                var errorMsg = msg
                // Code 2000 replaces the server text with a local request-error string, and 2001
                // additionally clears the typed code; both still show a message.
                if (code == 2000) {
                    errorMsg = getString(R.string.swipe_captcha_request_error)
                }
                if (code == 2001) {
                    view.clearInput()
                }
                view.showMessage(errorMsg)
                trackFailEvent()
            }
        })
    }

    private fun initSendCaptcha(phone: String, captcha: String?) {
        // Login mode sends type 4 instead of its own value; for example from 3 sends 4 while from
        // 2 sends 2 unchanged. The captcha text may be null for the first request.
        captchaImpl.sendCaptcha("1", phone, captcha, if (from == FORM_LOGIN) 4 else from, object : ICaptchaCallback {
            override fun onShow(captchaView: ImageCaptchaLoginView) {
            }

            override fun onFail(i: Int, msg: String) {
                when (i) {
                    115 -> { // 改用语音验证码
                        // Switches to the voice-code screen with type 3 and closes this one.
                        VoiceCodeActivity.start(context, phone, 3)
                        view.finish()
                    }
                    else -> {
                        // Any other failure marks the input as wrong; reporting happens only in
                        // login mode.
                        view.showInputError()
                        if (from == FORM_LOGIN) {
                            UserUtils.reportError(context, i, msg, 0, "图形验证码验证环节失败")
                        }
                    }
                }
            }

            override fun onCancel() {
                if (from == FORM_LOGIN) {
                    UserUtils.reportError(context, "", getString(R.string.captcha_image_error), 0, "图形验证码验证环节失败")
                }
            }
        })
    }

    /**
     * 重新发送验证码（滑动验证）
     */
    override fun resendVerificationCode() {
        // The first callback shows loading and fetches a swipe captcha image; the second maps
        // result codes to the screen.
        swipeCaptchaManager.sendVerificationCode(phone, {
            view.showLoading()
            getSwipeCaptcha(phone)
        }, { code, msg ->
            when (code) {
                -9999 -> { // 需要图形验证码
                    // Falls back to the image captcha without captcha text; the countdown starts
                    // before that request.
                    view.startCountDown()
                    initSendCaptcha(phone, null)
                }
                // Zero means the code was sent, so the countdown starts and a success message
                // appears.
                0 -> {
                    view.startCountDown()
                    view.showMessage(getString(R.string.get_vercode_success))
                }
                105, 116 -> { // 发送次数受限
                    view.hideLoading()
                    showSendCodeLimitDialog(context)
                }
                115 -> { // 改用语音验证码
                    VoiceCodeActivity.start(context, phone, 3)
                    view.finish()
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })
    }

    private fun showSendCodeLimitDialog(mContext: Context) {
        if (sendCodeLimitDialog == null) {
            // Uses the class context for the builder and mContext only for the message string.
            sendCodeLimitDialog = EasyBikeDialog.Builder(context).setMessage(mContext.getString(R.string.swipe_captcha_limit_tips)).setPositiveButton(getString(R.string.confirm)) { dialog, _ -> dialog.dismiss() }.build()
        }
        // Avoids showing the same dialog twice when limit responses arrive close together.
        if (!sendCodeLimitDialog!!.isShowing) {
            sendCodeLimitDialog!!.show()
        }
    }

    /**
     * 网络请求滑动验证码（滑动验证）
     */
    private fun getSwipeCaptcha(phone: String) {
        // The success callback ignores its three arguments and only hides loading; codes 0 and 115
        // have no branch here and fall into the message branch.
        swipeCaptchaManager.requestSwipeCaptcha(phone, { _, _, _ ->
            view.hideLoading()
        }, { code, msg ->
            when (code) {
                -9999 -> { // 需要图形验证码
                    view.startCountDown()
                    initSendCaptcha(phone, null)
                }
                105, 116 -> { // 发送次数受限
                    view.hideLoading()
                    showSendCodeLimitDialog(context)
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })
    }

    override fun onCodeInputFinished(code: String, encryptUid: String?, helloMobile: String?, aliMobile: String?, fromType: Int) {
        // Routing uses the fromType argument rather than the constructor's from; FORM_LOGIN,
        // FORM_AUTHENTICATION and any unlisted value fall through to login.
        when (fromType) {
            FORM_CONFIRM_PHONE_BIND_NEW_PHONE -> changeBindMobileImpl.bindMobile(phone, code, true)
            FORM_CONFIRM_PHONE_BIND_OLD_PHONE -> changeBindMobileImpl.bindOldMobile(phone, code)
            // The new flow's old-phone step sends helloMobile, encryptUid and aliMobile instead of
            // the stored phone.
            FORM_NEW_CONFIRM_PHONE_BIND_OLD_PHONE -> newChangeBindMobileImpl.bindOldMobile(helloMobile, code, encryptUid, aliMobile)
            FORM_NEW_CONFIRM_PHONE_BIND_NEW_PHONE -> newChangeBindMobileImpl.bindMobile(phone, helloMobile, aliMobile, code, encryptUid, true)
            else -> login(code)
        }
    }

    override fun checkSwipeCaptcha(xOffset: Int) {
        // Without a connection no request is made; the error is shown and loading hidden.
        if (NetUtils.isConnected(context)) {
            swipeCaptchaManager.verifySwipeCaptcha(phone, xOffset, {
                view.startCountDown()
                view.showMessage(getString(R.string.get_vercode_success))
            }, { code, msg ->
                view.hideLoading()
                // Loading is hidden for every failure; code 107 shows nothing, so the server
                // message is dropped.
                when (code) {
                    107 -> Unit // do nothing
                    105, 116 -> {
                        showSendCodeLimitDialog(context)
                    }
                    115 -> {
                        // Same voice-code fallback as during resend: open the voice screen with
                        // type 3 and close this one.
                        VoiceCodeActivity.start(context, phone, 3)
                        view.finish()
                    }
                    else -> view.showMessage(msg)
                }
            })
        } else {
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
        }
    }

    override fun refreshSwipeCaptcha() {
        // Shows a loading state with empty text while a new swipe image is fetched.
        view.showLoading("")
        getSwipeCaptcha(phone)
    }

    override fun onInputFinish(content: String) {
        // Forwards the typed image-captcha text to the captcha helper.
        captchaImpl.inputCaptcha(content)
    }

    override fun sendVoiceCode() {
        view.showLoading()
        coroutine.launch {
            // Builds a voice-code request for the stored phone and waits for its response inside
            // the coroutine.
            val call = UserNetClient.getService(LoginService::class.java).requestVoiceVerificationCodeAlt(VoiceVerificationCodeAction(phone))
            val loginRsp = call.awaitHiResponse()
            view.hideLoading()
            // A result that is neither success nor API failure only hides loading; an API failure
            // is reported only in login mode.
            if (loginRsp.isSuccess) {
                view.showMessage(getString(R.string.get_voice_vercode_success))
            } else if (loginRsp.isApiFailed) {
                view.showMessage(loginRsp.msg)
                if (from == FORM_LOGIN) {
                    UserUtils.reportError(context, loginRsp.code, loginRsp.msg, 0, "语音验证码环节失败")
                }
            }
        }
    }

    override fun codeNotReceived() {
        // The cached value only matters for the comparison: after initDynamicConfig, a missing or
        // different cache entry is overwritten with the config value, e.g. cache "a" and config
        // "b" store and open "b", so the opened URL always equals notReceivedCode.
        var noReceiveUrl: String? = HelloCache.getString(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, null)
        initDynamicConfig()
        if (noReceiveUrl == null || noReceiveUrl != notReceivedCode) {
            noReceiveUrl = notReceivedCode
            HelloCache.putValue(CACHE_KEY, HelloCacheDataSpace.HelloCacheDataSpacePlatform, notReceivedCode)
        }
        WebStarter.open(context).url(noReceiveUrl).start()
    }

    private fun initDynamicConfig() {
        val userConfig = ConfigCenterManager.getConfig().getGroup(CACHE_MODEL_CODE)
        // Falls back to the built-in default when the key is absent; toString makes the result
        // non-null.
        notReceivedCode = userConfig.getString(NATIVE_CODE, NATIVE_URL).toString()
    }

    override fun onFailed(errCode: Int, msg: String?) {
        // Loading is always hidden, but a null or empty message ends here without a dialog.
        hideLoadingView()
        if (msg.isNullOrEmpty()) return
        val dialogBuilder = EasyBikeDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton(getString(R.string.fine)) { dialog, _ ->
                    view.clearInput()
                    dialog.dismiss()
                }
        // A new dialog is built only when none exists or the last one was dismissed; while one is
        // showing, the new message is dropped.
        if (loginNoticeDialog == null || !loginNoticeDialog!!.isShowing) {
            loginNoticeDialog = dialogBuilder.build()
            loginNoticeDialog?.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reading these lazy properties here builds the helpers if they were never used before.
        captchaImpl.onDestroy()
        changeBindMobileImpl.onDestroy()
    }

    /**
     * 显示历史账号处理弹窗
     */
    private fun showHistoryAccountDialog(data: LoginInfo, loginReq: LoginAction) {
        // The button type from the dialog is passed on as the rebind choice.
        PetAccountSureDialog(context, data).apply {
            showDialog()
            setCallBack(
                object : PetAccountSureDialog.ClickCallBack {
                    override fun onClickBtn(type: Int) {
                        doBtnAction(type, loginReq, data)
                    }
                }
            )
        }
    }

    private fun doBtnAction(type: Int, loginReq: LoginAction, data: LoginInfo) {
        coroutine?.launch {
            // apply changes the original login request in place, so loginAlt is the same object
            // with its action switched to the rebind call and the old-account fields, key, token
            // and ticket copied from the first response.
            val loginAlt = loginReq.apply {
                action = "pet.user.app.user.register.changeBind"
                oldGuid = data.userHistoryAccountDTO?.oldGuid
                oldUserNewId = data.userHistoryAccountDTO?.oldUserNewId
                oldUserId = data.userHistoryAccountDTO?.oldUserId
                whetherChangeBind = type
                key = data.key
                token = data.token
                ticket = data.ticket
            }
            val call = UserNetClient.getService(LoginService::class.java).loginAlt(loginAlt)
            val rsp = call.awaitHiResponse()
            val loginInfo = rsp.data
            // Success needs both a success flag and non-null data; anything else, including a
            // network failure, takes the failure branch.
            if (rsp.isSuccess && loginInfo != null) {
                handleLoginSuccessData(loginInfo)
            } else {
                hideLoadingView()
                val failMsg = rsp.msg
                // Empty or null failure text falls back to the generic network-error string, as in
                // handleLoginFail.
                view.showMessage(if (failMsg.isNullOrEmpty()) {
                    getString(R.string.user_str_network_error)
                } else {
                    failMsg
                }
                )
                trackFailEvent()
                loginExpose(1)
            }
        }
    }

    /**
     * Callers pass 0 after a completed login and 1 after a failure; the fixed business fields go
     * with the event.
     */
    private fun loginExpose(code: Int) {
        var event: ExposeEvent
        // Any exception while building or reporting the event is swallowed, so exposure reporting
        // never interrupts the login flow.
        try {
            event = ExposeEvent("miaowa", "miaowa_app_normal_login", "miaowa_app_normal_login", "miaowa_app_normal_login", 1)
            event.putBusinessInfo("code", code.toString() + "")
            event.putBusinessInfo("businessStatus", "13")
            HiUBT.getInstance().report(event)
        } catch (e: Exception) {

        }
    }
}
