package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * The anchor's welcome line shown first in a live chat.
 */
class IntroduceMessage : Serializable {
    var id: String? = null
    var avatar: String? = null
    var nickname: String? = null
    var message: String? = null
}
