package com.cytavel.userbundle.business.login.model.api

/** The carrier's one-tap proof inside a quick-login request, with where the user is. */
class PlatformUserAuthRequest {
    var userToken: String? = null
    var cardNumType: String? = null
    var processId: String? = null
    var authCode: String? = null
    var opToken: String? = null
    var mobileType: Int? = null
    var adCode: String? = null
    var cityCode: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var clientId: String? = null
}
