package com.cytavel.userbundle.business.ThirdAuth.model.entity

/** The partner's page once authorized, or what its authorization page shows. */
class UserThirdAuthInfo(
    var redirectUrl: String? = null,
    var authScope: ArrayList<String>? = null,
    var protocolLink: String? = null,
    var logo: String? = null,
    var thirdDesc: String? = null
)
