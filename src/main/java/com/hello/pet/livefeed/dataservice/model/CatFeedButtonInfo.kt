package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * Icon and text of the live room's feed button.
 */
class CatFeedButtonInfo : Serializable {
    var icon: String? = null
    var text: String? = null
}
