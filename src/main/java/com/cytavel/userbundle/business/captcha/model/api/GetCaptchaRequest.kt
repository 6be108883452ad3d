package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Sends an SMS code to [mobile] for a [scene]; [capText] is the image captcha's text when one was asked. */
@ActionValue("user.account.sendCodeV2")
class GetCaptchaRequest(
    var capText: String? = null,
    var mobile: String? = null,
    var scene: String? = null
) : BaseApiModel()
