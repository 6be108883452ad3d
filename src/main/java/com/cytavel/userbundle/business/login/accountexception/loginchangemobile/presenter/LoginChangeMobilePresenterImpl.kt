/*
 * Presenter of the lost-phone rebind page. handleIntent must run first: it keeps the old mobile,
 * the encrypted uid and the face-check order id, which confirm later sends in the rebind request.
 * sendVerifyCode asks for a retrieval-scene code for the new phone and, on success, starts a
 * one-second countdown on the main handler. confirm posts the rebind; with login info in the reply
 * it finishes the login through LoginCheckImpl, whose listener closes every page LoginStackManager
 * holds. Failures of either call go to onFailed with the server's code and message.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.check.LoginCheckImpl
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.RebindMobileAction
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager
import com.cytavel.userbundle.net.UserAuthClient
import kotlinx.coroutines.launch

/**
 * The new phone gets an SMS code (60 s before another); confirming rebinds the account found by
 * the face check to it and logs in as that account.
 */
class LoginChangeMobilePresenterImpl(context: Context, private val view: LoginChangeMobilePresenter.View) :
    AbstractPresenter(context, view), LoginChangeMobilePresenter {

    /**
     * Main-looper handler, so ticks touch the view on the UI thread and onDestroy can drop them
     * all in one call.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Seconds left; stays 0 until a code has been sent.
     */
    private var countdown = 0
    private var oldMobile: String? = null
    private var encryptUid: String? = null
    private var faceOrderId: String? = null
    private val loginCheck by lazy {
        LoginCheckImpl(context, view).apply { setOnLoginSuccessListener { LoginStackManager.getInstance().finishAll() } }
    }

    private val tick = object : Runnable {
        override fun run() {
            // A tick still queued after destroy returns at once instead of touching the view.
            if (isDestroy) return
            // Example: after a send, countdown is 60 and "60" is shown; each tick lowers it,
            // showing 59 down to 1, and the tick at 60 s reaches 0 and resets the button instead.
            countdown--
            if (countdown > 0) {
                view.showCountdown(getString(R.string.count_dowm, countdown.toString()))
                handler.postDelayed(this, 1000)
            } else {
                view.resetCodeButton()
            }
        }
    }

    override fun handleIntent(intent: Intent?) {
        oldMobile = intent?.getStringExtra(LoginChangeMobileActivity.EXTRA_USER_PHONE)
        encryptUid = intent?.getStringExtra(LoginChangeMobileActivity.EXTRA_ENCRYPT_UID)
        faceOrderId = intent?.getStringExtra(LoginChangeMobileActivity.EXTRA_FACE_AUTH_ORDER_ID)
        view.onReady()
    }

    override fun getCountdown(): Int = countdown

    override fun sendVerifyCode(phone: String) {
        view.showLoading()
        coroutine.launch {
            val rsp = UserAuthClient.getService(LoginService::class.java)
                .requestCaptchaAlt(CaptchaAction(null, phone, SCENE_RETRIEVE)).awaitHiResponse()
            view.hideLoading()
            // Success needs both the response success and CaptchaInfo's ok flag; a reply with ok
            // false goes to onFailed like any other failure.
            if (rsp.isSuccess && rsp.data?.isOk() == true) {
                view.showMessage(getString(R.string.get_vercode_success))
                countdown = COUNTDOWN_SECONDS
                view.showCountdown(getString(R.string.count_dowm, countdown.toString()))
                handler.postDelayed(tick, 1000)
            } else {
                onFailed(rsp.code, rsp.msg)
            }
        }
    }

    override fun confirm(phone: String, code: String) {
        view.showLoading()
        coroutine.launch {
            val rsp = UserAuthClient.getService(LoginService::class.java)
                .rebindMobile(RebindMobileAction(faceOrderId, phone, oldMobile, code, encryptUid)).awaitHiResponse()
            view.hideLoading()
            val info = rsp.data
            // A successful response without login data is treated as a failure too.
            if (rsp.isSuccess && info != null) {
                // Type 1 is the SMS-code login in ILoginCheck's numbering.
                loginCheck.onLoginSuccess(1, info)
            } else {
                onFailed(rsp.code, rsp.msg)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending tick, so none runs after the page is gone.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        private const val COUNTDOWN_SECONDS = 60

        /** The SMS scene of account retrieval (a 4-digit code). */
        const val SCENE_RETRIEVE = "3"
    }
}
