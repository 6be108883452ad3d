/*
 * Request body for an image captcha, holding only the mobile number, which defaults to null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.imageCaptcha")
class ImageCaptchaAction(
    var mobile: String? = null
) : BaseApiModel()
