/*
 * Request body of user.account.quickLogin. The carrier token fields are public properties, while
 * the four location fields are private and can be written only through their setters.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/** Carrier one-tap login (legacy screen): the operator token and where the user is. */
@ActionValue("user.account.quickLogin")
class QuickLoginRequest : BaseApiModel() {
    var userToken: String? = null
    var cardNumType: String? = null
    var processId: String? = null
    var authCode: String? = null
    var opToken: String? = null
    var mobileType: Int = 0
    private var adCode: String? = null
    private var cityCode: String? = null
    private var latitude: String? = null
    private var longitude: String? = null

    /**
     * Each setter takes null, so a missing location value stays null.
     */
    fun setAdCode(v: String?) { adCode = v }
    fun setCityCode(v: String?) { cityCode = v }
    fun setLatitude(v: String?) { latitude = v }
    fun setLongitude(v: String?) { longitude = v }
}
