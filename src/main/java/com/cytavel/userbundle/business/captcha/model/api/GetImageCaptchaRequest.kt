package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** A new image captcha for [mobile]. */
@ActionValue("user.account.imageCaptcha")
class GetImageCaptchaRequest(var mobile: String? = null) : BaseApiModel()
