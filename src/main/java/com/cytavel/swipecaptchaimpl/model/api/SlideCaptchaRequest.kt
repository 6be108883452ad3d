package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Asks the risk service for a slider puzzle for this phone and device. */
@ActionValue("risk.captcha.get")
class SlideCaptchaRequest(
    var userMobile: String? = null,
    var deviceHash: String? = null,
    var captchaId: String? = null
) : BaseApiModel()
