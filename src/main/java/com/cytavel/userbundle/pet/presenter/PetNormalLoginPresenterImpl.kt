/*
 * Drives the pet login screen's request for an SMS verification code, from the user-agreement gate
 * through phone validation to the server reply. sendCaptcha first requires protocolChecked;
 * otherwise it shows an agreement dialog whose confirm action ticks the box and resumes with the
 * stored number. A valid number goes to swipeCaptchaManager, and the returned code picks the next
 * step. That step is one of: open the code-entry screen, fall back to the image captcha, show a
 * slider puzzle and retry, show a limit notice, or switch to the voice-code screen. The
 * image-captcha path runs through captchaImpl, and the view's captcha events (close, refresh,
 * input finished) are forwarded to it.
 */
package com.cytavel.userbundle.pet.presenter

import android.content.Context
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.util.FingerPrintHelper
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.swipecaptchaimpl.HelloSwipeCaptcha
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.captcha.CaptchaImpl
import com.cytavel.userbundle.business.captcha.ICaptchaCallback
import com.cytavel.userbundle.business.captcha.ICaptchaRefreshCallback
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.listener.ILoginCallback
import com.cytavel.userbundle.business.login.swipecaptcha.SwipeCaptchaManager
import com.cytavel.userbundle.business.login.utils.ProtocolStatusDialogUtils
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.cytavel.userbundle.utils.UserUtils

class PetNormalLoginPresenterImpl(context: Context, var view: PetNormalLoginPresenter.View) :
    AbstractPresenter(context, view), IImageCaptchaLoginViewPresenter.OnCaptchaImageListener,
    PetNormalLoginPresenter {

    /**
     * Agreement tick state; only login() flips it, and checkProtocolThenSend reads it to decide
     * whether the agreement dialog must come first.
     */
    private var protocolChecked: Boolean = false
    private var loginCallback: ILoginCallback? = null
    private var sendCodeLocked: Boolean = false
    private var captchaVisible = false
    private var lastSendTime: Long = 0
    private var sendingCode: Boolean = false
    private var tipDialog: EasyBikeDialog? = null


    /**
     * Created on first use with this presenter as its captcha-image listener, so one instance
     * holds the image-captcha session across sendCode, refresh, submitCode and close.
     */
    private val captchaImpl:CaptchaImpl by  lazy {
        CaptchaImpl(context, this.view, this )
    }

    /**
     * Last number that passed validation in checkPhoneAndSend.
     */
    private var pendingPhone:String = ""

    private val swipeCaptchaManager by lazy {
        SwipeCaptchaManager(context, coroutine)
    }
    private val swipeCaptcha by lazy {
        // The cast requires the context to be a FragmentActivity; the object is only built when
        // the first slider puzzle is shown, so any other context fails at that point.
        HelloSwipeCaptcha(context as androidx.fragment.app.FragmentActivity, FingerPrintHelper.getFingerPrint(context))
    }
    private var protocolDialog: EasyBikeDialog?=null
    /**
     * Number waiting behind the agreement dialog; kept in a field because the dialog and its
     * confirm lambda are built once, and the lambda must send the latest number rather than the
     * one from the first call.
     */
    private var protocolPhone: String = ""
    /**
     * Built once and reused for every limit response, so the isShowing check in requestCaptcha
     * keeps a second copy from stacking.
     */
    private val sendCodeLimitDialog by lazy {
        EasyBikeDialog.Builder(context)
            .setMessage(getString(R.string.swipe_captcha_limit_tips))
            .setPositiveButton(getString(R.string.confirm)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
    }

    override fun sendCaptcha(phone: String) {
        checkProtocolThenSend(phone)
    }

    /**
     * Rejects empty input, any length other than 11 and any first digit other than 1; for example
     * "13800138000" passes, "1380013800" (10 digits) fails on length, and "23800138000" fails on
     * the prefix.
     */
    private fun checkPhoneAndSend(phone: String) {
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
        pendingPhone = phone
        requestCaptcha(phone)
    }

    /**
     * Shows loading and asks the server to send a code; the second lambda receives the result code
     * and message, and each branch either leaves the screen, hides loading, or hands over to
     * another flow.
     */
    private fun requestCaptcha(phone: String) {
        view.showLoading()
        swipeCaptchaManager.sendVerifyCode(phone, {
        }, { code, msg ->
            when(code) {
                0 -> {
                    view.showMessage(getString(R.string.get_vercode_success))
                    // Source 3 is passed unchanged to every follow-up screen and to the
                    // image-captcha request.
                    VerificationCodeActivity.startWithSource(context, phone, 3)
                    view.finish()
                }
                // Swipe captcha unavailable: fall back to the image captcha
                -9999 -> {
                    sendImageCaptcha(phone = phone, imageCode = null)
                }
                // Slider puzzle demanded: once passed, the code is requested again
                99 -> {
                    view.hideLoading()
                    // Loading is hidden first because the puzzle covers the screen; after a passed
                    // puzzle the whole request runs again from showLoading, so a second 99 reply
                    // would show another puzzle.
                    swipeCaptcha.show(phone, object : OnSwipeCaptchaListener {
                        override fun onSuccess() = requestCaptcha(phone)

                        override fun onFail(code: Int, msg: String?) = view.showMessage(msg ?: "")
                    })
                }
                // Sending limit reached
                105, 116 -> {
                    view.hideLoading()
                    if (!sendCodeLimitDialog.isShowing) {
                        sendCodeLimitDialog.show()
                    }
                }
                // Switch to the voice code
                115 -> {
                    VoiceCodeActivity.startWithSource(context, phone, 3)
                    view.finish()
                }
                else -> {
                    view.showMessage(msg)
                    view.hideLoading()
                }
            }
        })
    }

    private fun sendImageCaptcha(phone:String, imageCode: String?) {
        // imageCode is null on the first call from the -9999 fallback; the typed code later
        // reaches captchaImpl through onInputFinish rather than through this method.
        captchaImpl.sendCode(
            "1",
            phone,
            imageCode,
            3,
            object : ICaptchaCallback {
                override fun onSuccess(captchaImageLoginView: ImageCaptchaLoginView?) {
                    // Deactivates the captcha view, when one is passed, before moving to the
                    // code-entry screen.
                    captchaImageLoginView?.inactive()
                    VerificationCodeActivity.startWithSource(context, phone, 3)
                    view.finish()
                }

                override fun onCaptchaImageError() {
                    UserUtils.handleError(
                        context,
                        "",
                        getString(R.string.captcha_image_error),
                        0,
                        "图形验证码验证环节失败"
                    )
                }

                override fun onError(
                    errorCode: Int,
                    errorMessage: String?
                ) {
                    // Same 115 rule as the swipe path: the server asks for a voice code, so that
                    // screen opens and this one closes.
                    if (errorCode == 115) {
                        VoiceCodeActivity.startWithSource(
                            context,
                            phone,
                            3
                        )
                        view.finish()
                    } else {
                        UserUtils.handleError(
                            context,
                            errorCode,
                            errorMessage,
                            0,
                            "图形验证码验证环节失败"
                        )
                    }
                }
            })
    }

    override fun onCaptchaClose() {
        captchaImpl.close()
    }

    override fun onCaptchaRefresh() {
        captchaImpl.refresh(object : ICaptchaRefreshCallback {
            // Refresh failures are reported like the other image-captcha errors; a successful
            // refresh needs no action here.
            override fun onError(errorCode: Int, errorMessage: String) {
                UserUtils.handleError(
                    context,
                    errorCode,
                    errorMessage,
                    0,
                    "图形验证码验证环节失败"
                )

            }

            override fun onSuccess() {

            }
        })
    }

    override fun onInputFinish(graphVerificationCode: String) {
        // Hands the typed characters to the same captchaImpl session that sendImageCaptcha
        // started.
        captchaImpl.submitCode(graphVerificationCode)
    }

    /**
     * An empty argument opens a fixed campaign page; otherwise the argument itself is passed to
     * WebStarter as the address to open.
     */
    override fun checkPhone(phone: String?) {
        if (TextUtils.isEmpty(phone)) {
            WebStarter
                .with(context)
                .url("https://m.service.example/mf/spa/u_nykxdz/latest/MA2301123834000894560569511.html?activityCode=MA2301123834000894560569511&citycode=021&adcode=021")
                .start()
        } else {
            WebStarter
                .with(context)
                .url(phone)
                .start()
        }
    }

    /**
     * Toggles the agreement box; the icon is chosen from the state before the flip, so when
     * protocolChecked is false the checked icon is shown and the flag then becomes true.
     */
    override fun login() {
        // 勾选 未勾选
        val resId = if (protocolChecked)
                R.drawable.login_pet_uncheck_icon
            else
                R.drawable.login_pet_checked_icon
        view.refreshProtocolCheckBox(resId)
        protocolChecked = !protocolChecked

    }


    /**
     * With the box unticked, sending waits for the dialog; with it ticked, validation runs at
     * once.
     */
    private fun checkProtocolThenSend(phone: String) {
        if (!protocolChecked) {
            protocolPhone = phone
            // The dialog is built only once, and only with a non-null context; if it was never
            // built, the show call below does nothing and no code is sent.
            if (protocolDialog == null) {
                if (context != null) {
                    protocolDialog = ProtocolStatusDialogUtils.createProtocolDialog(
                        context,
                        ProtocolStatusDialogUtils.createProtocolView(context,
                            ProtocolStatusDialogUtils.buildProtocolText(context)
                        ),
                        {
                            // login() flips protocolChecked from false to true here, so later
                            // sendCaptcha calls skip the dialog until the box is unticked again.
                            login()
                            checkPhoneAndSend(protocolPhone)
                        },
                        {
                        }
                    )
                }
            }
            // Keeps the same dialog from being shown twice when the send button is tapped again
            // while it is open.
            if (protocolDialog?.isShowing == false) {
                protocolDialog?.show()
            }
        } else {
            checkPhoneAndSend(phone)
        }
    }


    companion object {
        const val EVENT_LOGIN = "user_login"
        const val EVENT_SMS_SEND = "user_sms_send"

        const val EVENT_PROTOCOL_DIALOG: String = "user_protocol_dialog"
        const val EVENT_PROTOCOL_AGREE: String = "user_protocol_dialog_agree"
        const val EVENT_PROTOCOL_DISAGREE: String = "user_protocol_dialog_disagree"
    }
}
