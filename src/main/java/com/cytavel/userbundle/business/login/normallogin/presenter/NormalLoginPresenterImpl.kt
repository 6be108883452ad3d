/*
 * Drives the phone-number login screen, taking a typed phone number through a protocol-consent
 * check, format validation and a verification-code request. The request can branch into a slider
 * puzzle (SwipeCaptchaManager or HelloSwipeCaptcha) or an image captcha (CaptchaImpl), and a
 * result code of each decides the next step. On success the presenter opens
 * VerificationCodeActivity or VoiceCodeActivity and finishes the view. Along the way it keeps
 * typing statistics (start time, tab use, backspace) that submitPhone saves to preferences.
 * attachContext must run before the login-strategy and close callbacks can reach the host, since
 * loginCallback stays null until then.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigApolloAction
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.model.entity.LoginStrategy
import com.cytavel.userbundle.business.login.model.entity.UserLoginOperateTrackInfo
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.environment.UserH5Helper
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUbtUtil
import com.cytavel.userbundle.utils.UserUtils
import java.util.Date
import kotlinx.coroutines.launch

/**
 * 登录common presenter
 *
 */
class NormalLoginPresenterImpl(context: Context, view: NormalLoginPresenter.View) :
    AbstractPresenter(context, view), IImageCaptchaLoginViewPresenter.OnCaptchaImageListener, NormalLoginPresenter {

    /**
     * Tracking keys; LOGIN_EVENT_KEY is the shared event name and the others are passed with it to
     * UserUbtUtil.
     */
    companion object {
        /**
         * 用户登录埋点data Key
         */
        const val LOGIN_EVENT_KEY = "user_login"

        /**
         * 短信发送埋点data Key
         */
        const val SMS_SEND_EVENT_KEY = "user_sms_send"

        /**
         * 协议弹窗同意埋点data Key
         */
        const val PROTOCOL_AGREE_EVENT_KEY = "user_protocol_dialog_agree"

        /**
         * 协议弹窗不同意埋点data Key
         */
        const val PROTOCOL_DISAGREE_EVENT_KEY = "user_protocol_dialog_disagree"

        /**
         * 协议弹窗展示埋点
         */
        const val PROTOCOL_DIALOG_EVENT_KEY = "user_protocol_dialog"
    }

    /**
     * 协议是否同意标识
     */
    private var protocolChecked = false

    /**
     * Host-activity callback set by attachContext; every use goes through ?., so calls made before
     * attachContext do nothing.
     */
    private var loginCallback: ILoginCallback? = null

    /**
     * Set by onTabSelected and stored as inputType 2 (true) or 1 (false) in saveLoginTrackInfo;
     * reset by showLoginProblems.
     */
    private var inputEdited = false

    /**
     * 是否点击了回退键
     */
    private var backspacePressed = false

    /**
     * 记录系统开始输入第一位已成为有效用户的时间
     */
    private var inputStartTime: Long = 0

    /**
     * 是否是登录过程中Token失效返回的登录页面
     */
    private var isFromTokenInvalid = false

    /**
     * 阿里一键登录协议弹窗
     */
    private var aliProtocolDialog: EasyBikeDialog? = null

    /**
     * 验证码登录协议弹窗
     */
    private var verCodeProtocolDialog: EasyBikeDialog? = null

    /**
     * 协议弹窗同意后提交的号码
     */
    private var pendingProtocolPhone: String = ""

    /**
     * Only stamps inputStartTime, and only the first time it is called with true after a reset
     * (start time 0); protocolChecked itself is changed only by onSwipeCaptchaRetry.
     */
    override fun setProtocolChecked(checked: Boolean) {
        if (checked && inputStartTime == 0L) {
            // 从该位置开始才是触发有效登录操作开始时间的计算
            inputStartTime = System.currentTimeMillis()
        }
    }

    /**
     * The view passed to the constructor, kept here so the captcha helpers and callbacks below use
     * this typed reference.
     */
    var view: NormalLoginPresenter.View = view
    /**
     * Built on first use and requires the view to also implement ICaptcha.View, or the cast
     * throws; this presenter is passed in as its listener.
     */
    private val captchaImpl: CaptchaImpl by lazy {
        CaptchaImpl(context, this.view as ICaptcha.View, this)
    }
    /**
     * Made lazily from the presenter's coroutine scope; handles sending the code and fetching and
     * checking the slider puzzle for the current phone.
     */
    private val swipeCaptchaManager by lazy { SwipeCaptchaManager(context, coroutine) }
    /**
     * Needs the context to be a BaseActivity, or the cast throws the first time a slider is shown.
     */
    private val helloSwipeCaptcha: HelloSwipeCaptcha by lazy {
        HelloSwipeCaptcha(
            context as BaseActivity, FingerPrintHelper.getFingerPrint(context)
        )
    }
    /**
     * Built once and reused; callers check isShowing so repeated limit codes don't stack copies of
     * the dialog.
     */
    private val sendCodeLimitDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setMessage(getString(R.string.swipe_captcha_limit_tips))
            .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }.build()
    }
    /**
     * Last phone that passed validation in submitPhone; checkSwipeCaptcha and onAliLoginClicked
     * read it, so it is empty until a number has been submitted.
     */
    private var phone: String = ""

    /**
     * The context must implement ILoginCallback; any other type makes the cast throw here.
     */
    override fun attachContext(context: Context?) {
        loginCallback = (context as ILoginCallback)
    }

    /**
     * Each phone change goes through the consent check first, so no code is requested until the
     * protocol flag is set.
     */
    override fun onPhoneInputChanged(phone: String) {
        checkVerCodeProtocolStatus(phone)
    }

    /**
     * Reached only from checkVerCodeProtocolStatus, either directly or from the consent dialog's
     * agree button.
     */
    private fun submitPhone(phone: String) {
        // Checks only emptiness, length and first character: an 11-char string starting with "1"
        // passes, a 10-char one gets msg_phone_invalid.
        if (TextUtils.isEmpty(phone)) {
            view.showError(getString(R.string.msg_phone_empty))
            return
        }
        if (phone.length != 11) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        if (!phone.startsWith("1")) {
            view.showError(getString(R.string.msg_phone_invalid))
            return
        }
        // 这里直接获取验证码。 如果触发了图形验证码， 再走逻辑请求图形验证码
        this.phone = phone
        // Saved before the request so the typing time is measured up to the submit, not to the
        // server's answer.
        saveLoginTrackInfo()
        requestCaptcha(phone)
        trackSendCaptchaClick(phone)

    }
    
    private fun requestCaptcha(phone: String) {
        view.showLoading()
        // The first lambda runs when the server asks for a slider puzzle; the second gets the
        // result code and message and picks the next screen.
        swipeCaptchaManager.sendVerifyCode(phone, {
            getSwipeCaptcha(phone)
        }
        ) { code, message ->
            when (code) {
                // Limit codes close any open puzzle and show the shared limit dialog instead of
                // the server message.
                105, 116 -> {
                    // 号码频繁
                    view.hideLoading()
                    view.dismissSwipeCaptchaDialog()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                // The voice-code page is opened without hiding the loading state, since the view
                // is finished right after.
                115 -> { // 这里查询到需要语音验证码
                    VoiceCodeActivity.start(
                        context,
                        phone,
                        3
                    )
                    view.finish()
                }
                // Shows the HelloSwipeCaptcha slider; its onSuccess calls requestCaptcha again
                // with the same phone.
                99 -> {
                    view.hideLoading()
                    showSwipeCaptcha(this.phone)
                }
                -9999 -> {
                    // Falls back to the image captcha with no udid; the loading state is left for
                    // that flow to handle.
                    requestImageCaptcha(phone, null)
                }
                // Code 0 shows the fixed success text, while 6008 below shows the server's
                // message; both then open the code-entry page and finish this view.
                0 -> {
                    view.showMessage(getString(R.string.get_vercode_success))
                    VerificationCodeActivity.startWithSource(
                        context, phone,
                        3
                    )
                    trackSmsSend()
                    view.finish()
                }
                6008 -> {
                    view.showMessage(message)
                    VerificationCodeActivity.startWithSource(
                        context, phone, 3
                    )
                    trackSmsSend()
                    view.finish()
                }
                else -> {
                    view.showMessage(message)
                    view.hideLoading()
                }
            }
        }
    }

    /**
     * On success the bitmaps and height go to the view's slider dialog, whose result comes back
     * through checkSwipeCaptcha.
     */
    private fun getSwipeCaptcha(phone: String) {
        swipeCaptchaManager.requestSwipeCaptcha(phone, { bgBitmap, swipeBitmap, linearHeight ->
            view.hideLoading()
            view.showSwipeCaptchaDialog(bgBitmap, swipeBitmap, linearHeight)
        }) { code, msg ->
            when (code) {
                -9999 -> {
                    requestImageCaptcha(phone, null)
                }
                // Same limit handling as requestCaptcha, so both request paths end in the one
                // shared dialog.
                105, 116 -> {
                    view.hideLoading()
                    view.dismissSwipeCaptchaDialog()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        }
    }

    /**
     * 请求图形验证码
     */
    private fun requestImageCaptcha(phone: String, udid: String?) {
        // Requests the image captcha for this phone; the callback below decides whether to move to
        // the code page or the voice page, or to report an error.
        captchaImpl.sendCode(
            "1",
            phone,
            udid,
            3,
            object : ICaptchaCallback {
                // The image view is deactivated before leaving so it stops taking input while the
                // code page opens.
                override fun onSuccess(loginView: ImageCaptchaLoginView?) {
                    loginView?.inactive()
                    VerificationCodeActivity.startWithSource(
                        context, phone,
                        3
                    )
                    trackSmsSend()
                    view.finish()
                }

                // 115 is the only failure that moves on to another page; every other code goes to
                // UserUtils.handleError with the stage label.
                override fun onFail(code: Int, msg: String?) {
                    if (code == 115) { // 这里查询到需要语音验证码
                        VoiceCodeActivity.start(
                            context,
                            phone,
                            3
                        )
                        view.finish()
                    }else {
                        UserUtils.handleError(
                            context, code, msg, 0, "图形验证码验证环节失败"
                        )
                    }
                }

                // Image load failures have no code, so an empty code and the captcha_image_error
                // text are passed.
                override fun onCaptchaImageError() {
                    UserUtils.handleError(
                        context, "", getString(R.string.captcha_image_error), 0, "图形验证码验证环节失败"
                    )
                }
            })
    }

    override fun onCaptchaClose() {
        captchaImpl.close()
    }

    /**
     * Refresh success needs no action here; only failures are reported.
     */
    override fun onCaptchaRefresh() {
        captchaImpl.refresh(object : ICaptchaRefreshCallback {
            override fun onFail(code: Int, msg: String) {
                UserUtils.handleError(context, code, msg, 0, "图形验证码验证环节失败")
            }

            override fun onSuccess() {
            }

        })
    }

    /**
     * 图形验证码输入回调
     */
    override fun onInputFinish(content: String) {
        // Hands the typed image text to CaptchaImpl, which reports back through the
        // ICaptchaCallback given in requestImageCaptcha.
        captchaImpl.submitCode(content)
    }

    /**
     * Calling captchaImpl here creates it if it was never used, since it is lazy.
     */
    override fun onDestroy() {
        super.onDestroy()
        captchaImpl.onDestroy()
    }

    /**
     * Clears the typing statistics and asks the host to use the normal login strategy once the
     * view is ready.
     */
    override fun onViewReady() {
        showLoginProblems()
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    /**
     * Resets all typing statistics so the next login attempt is timed and tracked from scratch,
     * and clears the input field.
     */
    override fun showLoginProblems() {
        inputStartTime = 0
        inputEdited = false
        backspacePressed = false
        view.setInputEditText("")
    }

    override fun onSwipeCaptchaCancel() {
        loginCallback?.closeLogin()
    }

    override fun onLoginButtonClicked() {
        loginCallback?.switchLoginStrategy(LoginStrategy.NORMAL)
    }

    /**
     * 打开H5页面，地址为空时打开默认弹层页
     */
    override fun openWebPage(imageUrl: String?) {
        // A null or empty URL opens the default layer page with its button hidden; any other value
        // is opened as given.
        if (TextUtils.isEmpty(imageUrl)) {
            WebStarter.create(context)
                .setUrl(UserH5Helper.getUrl("layer?showBtn=false"))
                .start()
        } else {
            WebStarter.create(context)
                .setUrl(imageUrl)
                .start()
        }
    }

    /**
     * 切换协议勾选状态
     */
    override fun onSwipeCaptchaRetry() {
        // Picks the icon for the new state before flipping the flag: if the flag is false, the
        // check icon is shown and the flag becomes true.
        view.refreshProtocolCheckBox(
            if (protocolChecked) R.drawable.user_icon_protocol_uncheck_new
            else R.drawable.user_icon_protocol_check_new
        )
        protocolChecked = !protocolChecked
    }

    /**
     * Runs the consent check used for the one-click path, which opens aliProtocolDialog if the
     * flag is not set.
     */
    override fun toggleProtocol() {
        checkAliLoginProtocolStatus()
    }

    private fun showActivityState() {
        if (context is LoginActivity) {
            val activity = (context as LoginActivity)
            if (!activity.isDestroyed && activity.isFinishing) {

            }
        }
    }

    /**
     * 验证码登录协议校验
     */
    private fun checkVerCodeProtocolStatus(phone: String) {
        // When consent is missing, the phone is held in pendingProtocolPhone and the dialog is
        // shown instead of submitting.
        if (!protocolChecked) {
            pendingProtocolPhone = phone
            // The dialog is built once; its agree button reads pendingProtocolPhone rather than
            // this call's argument, so it submits the latest number typed.
            if (verCodeProtocolDialog == null && context != null) {
                val dialogBuilder = ProtocolStatusDialogUtils.buildProtocolText(context)
                val dialog = ProtocolStatusDialogUtils.createProtocolView(context, dialogBuilder)
                verCodeProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context,
                    dialog, {
                        // Order matters: the flag is set before submitPhone, so the number is sent
                        // once and no second dialog opens.
                        onSwipeCaptchaRetry()
                        setProtocolChecked(true)
                        submitPhone(pendingProtocolPhone)
                        // 协议点击同意埋点
                        UserUbtUtil.trackClick("usr", LOGIN_EVENT_KEY, PROTOCOL_AGREE_EVENT_KEY)
                    }, {
                        // 协议点击不同意埋点
                        UserUbtUtil.trackClick("usr", LOGIN_EVENT_KEY, PROTOCOL_DISAGREE_EVENT_KEY)

                    }
                )
            }

            // Shown, and its display tracked, only if not already visible, so repeated input
            // changes don't open copies.
            verCodeProtocolDialog?.let {
                if (it.isShowing.not()) {
                    verCodeProtocolDialog?.show()
                    // 协议弹窗展示埋点
                    UserUbtUtil.trackEvent("usr", LOGIN_EVENT_KEY, PROTOCOL_DIALOG_EVENT_KEY, null)

                }
            }
        } else {
            // With consent already given, every phone change is submitted at once.
            submitPhone(phone)
        }

    }

    /**
     * 展示阿里协议弹窗
     */
    private fun checkAliLoginProtocolStatus() {
        // Same one-time dialog pattern as the verification-code check; agreeing flips the protocol
        // flag through onSwipeCaptchaRetry.
        if (!protocolChecked) {
            if (aliProtocolDialog == null && context != null) {
                val dialogBuilder = ProtocolStatusDialogUtils.buildProtocolText(context)
                val dialog = ProtocolStatusDialogUtils.createProtocolView(context, dialogBuilder)
                aliProtocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(context,
                    dialog, {
                        onSwipeCaptchaRetry()
                        showActivityState()
                    }
                )
            }
            aliProtocolDialog?.let {
                if (it.isShowing.not()) {
                    aliProtocolDialog?.show()

                }
            }
        } else {
            showActivityState()
        }
    }

    /**
     * 校验滑动拼图结果
     */
    override fun checkSwipeCaptcha(linearHeight: Int) {
        // Without a network, the puzzle is closed and a request-error message shown, so no
        // verification call is made.
        if (NetUtils.isNetworkConnected(context)) {

            // Sends the slider result for the stored phone; success closes the dialog and opens
            // the code page.
            swipeCaptchaManager.verifySwipeCaptcha(phone,
                linearHeight, {
                    view.showMessage(getString(R.string.get_vercode_success))
                    view.dismissSwipeCaptchaDialog()
                    VerificationCodeActivity.startWithSource(
                        context,
                        phone, 3
                    )
                    trackSmsSend()
                    view.finish()
                }
            ) { code, message ->
                view.hideLoading()
                // Loading is hidden for every failure code before the branch runs.
                when (code) {
                    105, 116 -> {
                        view.dismissSwipeCaptchaDialog()
                        if (!sendCodeLimitDialog.isShowing) {
                            sendCodeLimitDialog.show()
                        }
                    }
                    // 107 keeps the puzzle open and reloads it with the check-error text so the
                    // user can retry.
                    107 -> {
                        val errorMsg = getString(R.string.swipe_captcha_check_error)
                        view.refreshSwipeCaptcha(true, errorMsg)
                    }
                    // 6008 follows the success path but shows the server message.
                    6008 -> {
                        view.showMessage(message)
                        VerificationCodeActivity.startWithSource(
                            context, phone, 3
                        )
                        trackSmsSend()
                        view.finish()
                    }
                    115 -> { // 这里查询到需要语音验证码
                        VoiceCodeActivity.start(
                            context,
                            phone,
                            3
                        )
                        view.finish()
                    }
                    else -> {
                        view.showMessage(message)
                        view.dismissSwipeCaptchaDialog()
                    }
                }
            }

        } else {
            // Offline handling hides loading and closes the puzzle so the view is not left
            // waiting.
            view.showMessage(getString(R.string.user_mine_request_error))
            view.hideLoading()
            view.dismissSwipeCaptchaDialog()
        }
    }

    /**
     * 发送短信
     */
    private fun trackSmsSend() {
        // ubt收集点
        UserUbtUtil.trackEvent("usr", LOGIN_EVENT_KEY, SMS_SEND_EVENT_KEY)
    }

    /**
     * Goes straight to a slider request for the stored phone, with no validation or consent check
     * on this path.
     */
    override fun onAliLoginClicked() {
        view.showLoading()
        getSwipeCaptcha(phone)
    }

    override fun onTabSelected(position: Int) {
        // Any tab past index 1 marks inputEdited; it stays true until showLoginProblems resets it.
        if (position > 1 && !inputEdited) {
            inputEdited = true
        }
    }

    /**
     * 键盘回调
     *
     * @param event
     */
    override fun onKeyEvent(event: KeyEvent?) {
        // Only a delete-key event that is not a key-up sets the flag, and it stays set until
        // showLoginProblems resets it.
        event?.let {
            if (it.keyCode ==
                KeyEvent.KEYCODE_DEL && it.action !=
                KeyEvent.ACTION_UP && !backspacePressed
            ) {
                // 按了键入的回退键
                backspacePressed = true
            }
        }
    }

    /**
     * 点击获取验证码的埋点及开始时间记录
     */
    private fun trackSendCaptchaClick(phone: String) {
        // Two platform events are sent: a click with page "1", then one with the client id, phone
        // and position.
        val map = hashMapOf<String, String>()
        map["page"] = "1"
        UbtUtil.addPlatformCustomEvent("click_send_captcha", map)
        // With no known location both coordinates stay 0.0, so the event is still sent.
        val location = LocationManager.getInstance().latLng
        var lat: Double = 0.0
        var lng: Double = 0.0
        if (location != null) {
            lat = location.latitude
            lng = location.longitude
        }
        val mobileMap =
            hashMapOf<String, String>()
        mobileMap["clientId"] = ClientIdUtils.getClientId(context)
        mobileMap["mobile"] = phone
        mobileMap["lat"] = lat.toString()
        mobileMap["lng"] = lng.toString()
        UbtUtil.addPlatformCustomEvent("click_mobile_code", mobileMap)

        // The submit time is stored formatted in its own preferences file under a fixed key.
        val actionBeginTime: Date? = Date()
        val spHandle = SPHandle.getNamed(context, "sp_user_login_action_begin_time_config")
        spHandle.putSerializable("user_login_action_begin_time", UserUtils.formatDate(actionBeginTime))

        // ubt收集点
        UbtUtil.addPlatformClickBtn(
            "APP_登录页", "APP_登录_开始", null
        )
    }

    /**
     * 保存有效登录的操作数据
     */
    private fun saveLoginTrackInfo() {
        // Stores one record per submit under a fixed key, so each submit replaces the last.
        val spHandle = SPHandle.getNamed(context, "sp_user_login")
        val user = UserLoginOperateTrackInfo()
        user.inputType = if (inputEdited) {
            2
        } else {
            1
        }
        // Whole seconds since inputStartTime; 1,000,000 ms to 1,012,500 ms gives 12500 / 1000 =
        // 12, the rest being cut off.
        user.inputTime = (System.currentTimeMillis() - inputStartTime) / 1000
        // Note the reversed coding: backspace used is 1, not used is 2.
        user.inputBack = if (backspacePressed) {
            1
        } else {
            2
        }
        spHandle.putSerializable("user_login_operate_track_info", JsonUtils.toJson(user))
    }

    /**
     * Opens identity verification with type 2 and login type 1, passing on the token flag read in
     * restoreState.
     */
    override fun onQuickLoginSwitched() {
        // ubt收集点
        UbtUtil.addClickBtn("user_login", "user_accountretrieval", "usr")
        // 跳转到账号异常状态--身份信息验证界面
        val bundle = Bundle()
        bundle.putInt("key_identity_verification_type", 2)
        bundle.putInt("key_identity_verification_login_type", 1)
        bundle.putBoolean("isFromTokenInValid", isFromTokenInvalid)
        UserIdentityVerificationActivity.start(context, bundle)
    }

    /**
     * 遇到问题回调
     */
    override fun onLoginProblems() {
        // ubt收集点
        UbtUtil.addClickBtn("user_loginchange", "usr_login_problem", "usr")
        // hiubt收集点
        val event = ClickButtonEvent(
            "usr",
            "user_login",
            "usr_problem"
        )
        // Tracked on both systems before the request, so the click is counted even if loading
        // fails.
        HiUBT.getInstance().track(event)

        var problems: List<ProblemInfo> = ArrayList()

        view.showLoading()
        // Fetches the problem list by config key and shows it in a popup; failures go to onFailed.
        coroutine.launch {
            // 登录遇到问题--- apollo获取数据
            val action = UserConfigApolloAction().apply {
                configKey = "login.encounter.problems"
            }
            try {
                val resp = UserNetClient.getService(LoginService::class.java).fetchUserConfigApollo(action).awaitHiResponse()
                view.hideLoading()
                when {
                    // A successful response with no data is handled like a failure.
                    resp.isSuccess && resp.data != null -> {
                        try {
                            problems = resp.data
                            view.showLoginProblemListPop(problems)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        // A null message is replaced with a fixed text so onFailed always gets
                        // one.
                        resp.msg = resp.msg ?: "获取数据失败"
                        onFailed(resp.code, resp.msg)
                    }
                }
            } catch (e: Exception) {
                // Any exception from the request or response is reported as code -1 with the
                // network_error text.
                onFailed(-1, context.resources.getString(R.string.network_error))
            }
        }
    }

    /**
     * 恢复UI数据
     *
     * @param bundle
     */
    override fun restoreState(bundle: Bundle) {
        // Bundle.getBoolean gives false when the key is missing, so a plain launch counts as not
        // coming from a token failure.
        isFromTokenInvalid = bundle.getBoolean("isFromTokenInValid")
    }

    // 显示拼图弹窗

    private fun showSwipeCaptcha(phone: String) {
        // Both callbacks return early if the activity has finished, so no new request or message
        // reaches a closed screen.
        helloSwipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
            override fun onSuccess() {
                if (UserUtils.isActivityFinished(context as BaseActivity)) {
                    return
                }
                requestCaptcha(phone)
            }

            override fun onFail(code: Int, msg: String?) {
                if (UserUtils.isActivityFinished(context as BaseActivity)) {
                    return
                }
                // 2000 is replaced by the local request-error text; other codes show the given
                // message, or an empty string if it is null.
                val message = when (code) {
                    2000 -> {
                        getString(R.string.swipe_captcha_request_error)
                    }
                    else -> {
                        msg ?: ""
                    }
                }
                view.showMessage(message)
            }
        })
    }

    override fun onDestroyPresenter() {

    }
}
