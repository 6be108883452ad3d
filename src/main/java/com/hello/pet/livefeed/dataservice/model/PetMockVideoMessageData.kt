package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * A "streamswitch" message of a room: the stream to switch to ([url], [urlType]) on camera
 * [index], and what triggered it. A room holding one plays the mock (demo) video page.
 */
class PetMockVideoMessageData : Serializable {
    var url: String? = null
    var catHouseId: String? = null
    var index: Int? = null
    var urlType: Int? = null
    var triggerScene: Int? = null
}
