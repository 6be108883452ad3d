package com.cytavel.userbundle.business.login.swipecaptcha

import android.content.Context
import android.graphics.Bitmap
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.business.login.model.api.SlideCaptchaRequest
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.launch

/**
 * Sends the login SMS code (user.account.sendCodeV3) and runs the slider captcha the server may ask
 * for (code 99). Results go to onResult(code, message): 0 sent, 99 slider needed (the caller shows the
 * gateway puzzle; onNeedSwipe, the page's older puzzle, is not started too, so one puzzle shows),
 * -9999 no slider available (use the image captcha), or the server's failure code.
 */
class SwipeCaptchaManager(private val context: Context, private val coroutine: CoroutineSupport) {

    fun sendVerifyCode(phone: String, onNeedSwipe: () -> Unit, onResult: (code: Int, msg: String) -> Unit) {
        send(phone, "", onNeedSwipe, onResult)
    }

    fun sendVerificationCode(phone: String, onNeedSwipe: () -> Unit, onResult: (code: Int, msg: String) -> Unit) {
        sendVerifyCode(phone, onNeedSwipe, onResult)
    }

    /** Sends the code again with the x offset the user slid to. */
    fun verifySwipeCaptcha(phone: String, xOffset: Int, onSuccess: () -> Unit, onFailed: (code: Int, msg: String) -> Unit) {
        send(phone, xOffset.toString(), {}, { code, msg -> if (code == 0) onSuccess() else onFailed(code, msg) })
    }

    /** Fetches a slider puzzle; with no puzzle in the reply, onFailed(-9999). */
    fun requestSwipeCaptcha(phone: String, onSuccess: (bg: Bitmap, slice: Bitmap, offsetY: Int) -> Unit,
                            onFailed: (code: Int, msg: String) -> Unit) {
        coroutine.launch {
            val rsp = UserNetClient.getService(LoginService::class.java).slideCaptcha(SlideCaptchaRequest(phone)).awaitHiResponse()
            if (!rsp.isSuccess) {
                onFailed(rsp.code, rsp.msg ?: "")
                return@launch
            }
            val data = rsp.data
            val bg = data?.bg?.let { SwipeCaptchaUtils.getBitmap(it, coroutine) }
            val slice = data?.slice?.let { SwipeCaptchaUtils.getBitmap(it, coroutine) }
            if (bg == null || slice == null) onFailed(-9999, "") else onSuccess(bg, slice, data.offsetY)
        }
    }

    private fun send(phone: String, captcha: String, onNeedSwipe: () -> Unit, onResult: (code: Int, msg: String) -> Unit) {
        coroutine.launch {
            val rsp = UserNetClient.getService(LoginService::class.java)
                .sendCodeV3(SendCodeV3Request(phone, captcha, 0)).awaitHiResponse()
            when {
                rsp.isSuccess -> onResult(0, rsp.msg ?: "")
                else -> onResult(rsp.code, rsp.msg ?: "")
            }
        }
    }
}
