package com.cytavel.userbundle.business.clip.model

/** The prize a share code won: a coupon (prizeType 1; couponType 2 = discount) or another award. */
class PrizeAwardEntity(
    var prizeCode: String? = null,
    var prizeName: String? = null,
    var prizeType: Int = 0,
    var couponType: Int = 0,
    var worth: Double = 0.0,
    var icon: String? = null,
    var comments: String? = null,
    var targetUrl: String? = null,
    var userTag: String? = null
) : java.io.Serializable
