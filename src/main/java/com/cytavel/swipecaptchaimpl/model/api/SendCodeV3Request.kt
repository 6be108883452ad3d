/*
 * Request body for the captcha validation action; it carries the slider offset as a string in
 * track, along with the phone, device hash, challenge and risk-control sid.
 */
package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("risk.captcha.validate")
class SendCodeV3Request(
    // 手机号
    var userMobile: String? = null,

    // 滑块的实际偏移值
    var track: String? = "",

    var deviceHash: String? = null,
    var challenge: String? = null,
    // 风控sid
    var sid: String? = null,

) : BaseApiModel()
