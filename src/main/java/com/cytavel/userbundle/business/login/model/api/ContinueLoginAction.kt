/*
 * Request body for continuing a login after face verification. It carries the face order ID, the
 * mobile and the caller-supplied location.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Every field defaults to an empty string rather than null. Unlike CaptchaAction, the location is
 * not read here and must be passed in.
 */
@ActionValue(value = "user.account.goonQuickLanding")
class ContinueLoginAction(
    var faceOrderId: String? = "",
    var longitude: String? = "",
    // 纬度
    var latitude: String? = "",
    var cityCode: String? = "",
    var adCode: String? = "",
    var mobile: String? = ""
) : BaseApiModel()
