package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * One creative of an ad: its id and, for an ad a third-party platform fills (thirdPartner, e.g.
 * "Pangolin"), the platform's app and slot ids.
 */
class HBAdCreativeBean : Serializable {
    var creativeId: String? = null
    var thirdPartner: String? = null
    var _outAdPlInfo: HBOutAdPlInfo? = null
    var jumpConfig: HBJumpConfig? = null
}

/** Where a third-party platform's ad comes from: the app id and slot id the platform gave. */
class HBOutAdPlInfo : Serializable {
    var appId: String? = null
    var adSlotId: String? = null

    fun findSlotAppId(): String? = appId

    fun findSlotAdId(): String? = adSlotId
}

/** How an ad's click opens an app: its store page through an app market (marketUrl for the "mi" market). */
class HBJumpConfig : Serializable {
    var marketUrl: String? = null
}
