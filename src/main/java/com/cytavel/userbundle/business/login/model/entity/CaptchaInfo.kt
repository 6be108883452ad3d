package com.cytavel.userbundle.business.login.model.entity

/**
 * Reply of the SMS-code requests: ok when the code was sent; otherwise imageStatus tells whether an
 * image captcha must be entered first (1) or the entered one was wrong (2), imageCaptcha is its picture.
 */
class CaptchaInfo(
    var ok: Boolean = false,
    var imageStatus: Int = 0,
    var imageCaptcha: String? = null
) : java.io.Serializable {
    fun isOk(): Boolean = ok
}
