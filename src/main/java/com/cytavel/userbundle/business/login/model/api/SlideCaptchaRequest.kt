/*
 * Request model for user.account.slideCaptcha; mobile defaults to an empty string and source to 0.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest(
    var mobile: String? = "",
    var source: Int = 0
) : BaseApiModel()
