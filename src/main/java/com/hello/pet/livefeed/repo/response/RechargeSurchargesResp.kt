package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * Extra offers shown with a recharge: the surcharge kind, the VIP offer and a crowdfunding offer.
 */
class RechargeSurchargesResp : Serializable {
    var surchargeType: Any? = null
    var vipSurcharge: Any? = null
    var crowdFundSurcharge: Any? = null
}
