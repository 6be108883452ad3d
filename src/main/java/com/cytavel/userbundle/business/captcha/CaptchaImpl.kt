/*
 * Runs the SMS-code request in a coroutine and turns its reply into one of four outcomes for the
 * caller's ICaptchaCallback: sent, image captcha needed, image captcha wrong, or error. The scene,
 * phone and callback stored by sendCode are reused by later submitCode and refresh calls, so
 * sendCode must come first. When a captcha is needed, one ImageCaptchaLoginView and one dialog are
 * created and kept until success or close clears them.
 */
package com.cytavel.userbundle.business.captcha

import android.app.Activity
import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.userbundle.business.login.view.ImageCaptchaDialog
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import com.cytavel.userbundle.net.UserAuthClient
import kotlinx.coroutines.launch

/**
 * Sends an SMS code (user.account.sendCodeV2) and, when the server asks for it (imageStatus 1), shows
 * the image captcha; the typed text is sent again with the code request (wrong text: imageStatus 2).
 */
class CaptchaImpl(
    private val context: Context,
    private val view: ICaptcha.View,
    private val imageListener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener
) {
    private val coroutine = CoroutineSupport()
    private var scene: String? = null
    private var phone: String? = null
    private var callback: ICaptchaCallback? = null
    private var captchaView: ImageCaptchaLoginView? = null
    private var dialog: ImageCaptchaDialog? = null

    fun sendCode(scene: String, phone: String, imageCode: String?, source: Int, callback: ICaptchaCallback) {
        this.scene = scene
        this.phone = phone
        this.callback = callback
        request(imageCode)
    }

    fun sendCaptcha(scene: String, phone: String, imageCode: String?, source: Int, callback: ICaptchaCallback) =
        sendCode(scene, phone, imageCode, source, callback)

    /** The text typed into the image captcha. */
    fun submitCode(imageCode: String) = request(imageCode)

    fun inputCaptcha(imageCode: String) = submitCode(imageCode)

    private fun request(imageCode: String?) {
        view.showLoading()
        coroutine.launch {
            val rsp = UserAuthClient.getService(LoginService::class.java)
                .requestCaptchaAlt(CaptchaAction(imageCode, phone, scene)).awaitHiResponse()
            view.hideLoading()
            val info = rsp.data
            when {
                // The shown view is read before dismiss clears it, so onSuccess gets the captcha
                // view, or null when none was asked.
                rsp.isSuccess && info != null && info.isOk() -> {
                    val shown = captchaView
                    dismiss()
                    callback?.onSuccess(shown)
                }
                // Wrong text: the typed input is cleared and the fresh image from the reply is
                // loaded into the same view.
                rsp.isSuccess && info?.imageStatus == 2 -> {
                    captchaView?.onCaptchaClear()
                    captchaView?.onCaptchaImage(info.imageCaptcha)
                    callback?.onCaptchaImageError()
                }
                // A captcha request opens the captcha. Any other reply, including a success with
                // no data or with another status, reaches onError with the response's code and
                // message.
                rsp.isSuccess && info?.imageStatus == 1 -> show(info)
                else -> callback?.onError(rsp.code, rsp.msg)
            }
        }
    }

    private fun show(info: CaptchaInfo) {
        // Nothing is shown over a finishing Activity, and onShow is not called either.
        if ((context as? Activity)?.isFinishing == true) return
        // The view is made once and reused across repeated requests, keeping its image listener,
        // until dismiss drops it.
        val v = captchaView ?: ImageCaptchaLoginView(context).also {
            it.setOnCaptchaImageListener(imageListener)
            captchaView = it
        }
        v.onCaptchaImage(info.imageCaptcha)
        // A further status-1 reply while the dialog is open only swaps the image. Before a new
        // dialog is built, the view is detached from any old parent, since an Android View can
        // have only one parent.
        if (dialog?.isShowing != true) {
            (v.parent as? android.view.ViewGroup)?.removeView(v)
            dialog = ImageCaptchaDialog(context).apply {
                setContentView(v)
                // The view is activated only once the dialog is actually on screen.
                setOnShowListener { v.active() }
                show()
            }
        }
        callback?.onShow(v)
    }

    /** Loads a new picture into the open captcha. */
    fun refresh(refreshCallback: ICaptchaRefreshCallback) {
        // Uses the phone saved by the last sendCode. No loading is shown, and a null error message
        // reaches the callback as an empty string.
        coroutine.launch {
            val rsp = UserAuthClient.getService(LoginService::class.java)
                .requestImageCaptchaAlt(ImageCaptchaAction(phone)).awaitHiResponse()
            if (rsp.isSuccess) {
                captchaView?.onCaptchaClear()
                captchaView?.onCaptchaImage(rsp.data?.imageCaptcha)
                refreshCallback.onSuccess()
            } else {
                refreshCallback.onError(rsp.code, rsp.msg ?: "")
            }
        }
    }

    /** The user closed the captcha. */
    fun close() {
        // Dismissing before onCancel means the callback sees the dialog already closed.
        dismiss()
        callback?.onCancel()
    }

    private fun dismiss() {
        captchaView?.inactive()
        if (dialog?.isShowing == true) dialog?.dismiss()
        // Dropping both references makes the next captcha build a fresh view and dialog.
        dialog = null
        captchaView = null
    }

    fun onDestroy() {
        coroutine.cancel()
        if (dialog?.isShowing == true) dialog?.dismiss()
    }
}
