package com.hello.pet.livefeed.attribution

import java.io.Serializable

/**
 * One feed card of a found cat house (today's feeds, food left, ...).
 */
class HouseFeed : Serializable {
    var title: String? = null
    var subTitle: String? = null
    var num: String? = null
    var unit: String? = null
    var iconUrl: String? = null
    var progress: Int? = null
}
