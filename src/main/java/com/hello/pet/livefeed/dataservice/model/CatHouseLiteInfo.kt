package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * The light part of a cat-house detail: the viewer's subscribe/mute/share state, the feed button
 * and the cat-manager entry.
 */
class CatHouseLiteInfo : Serializable {
    var isSubscribe: Boolean? = null
    var isMuted: Boolean? = null
    var shared: Boolean? = null
    var coinIconFlag: Boolean? = null
    var userSubsCount: Int? = null
    var feedCatHouseNumber: Int = 0
    var stockFoodsFlag: Int? = null
    var feedButtonInfo: CatFeedButtonInfo? = null
    var catManResponse: CatManInfoInLiveHouse? = null
}
