package com.cytavel.ads.dataservice.model

import java.io.Serializable

/** Where a third-party platform's ad comes from: the app id and slot id the platform gave. */
class HBOutAdPlInfo : Serializable {
    var appId: String? = null
    var adSlotId: String? = null

    fun findSlotAppId(): String? = appId

    fun findSlotAdId(): String? = adSlotId
}

/**
 * How an ad's click opens its target: a deep link into another app (deeplinkUrl, with the app's
 * package), else its store page through an app market (marketUrl for the "mi" market).
 */
class HBJumpConfig : Serializable {
    var deeplinkUrl: String? = null
    var appPackage: String? = null
    var marketUrl: String? = null
}
