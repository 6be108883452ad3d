/*
 * Request body for the send-code action. It carries the captcha text, mobile and scene, along with
 * location codes.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.sendCodeV2")
class CaptchaAction(// 验证码
    var capText: String? = null, var mobile: String? = null,
    var scene: String? = null
) :
    BaseApiModel() {
    // 取自当前定位
    var cityCode: String? = LocationManager.getInstance().cityCode
    /**
     * Both location codes are read once, when the object is constructed. They reflect the location
     * at that moment and may be null.
     */
    var adCode: String? = LocationManager.getInstance().getAdCode()
}
