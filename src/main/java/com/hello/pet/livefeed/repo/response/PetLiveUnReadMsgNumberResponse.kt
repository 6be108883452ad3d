package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * Unread live-room message count.
 */
class PetLiveUnReadMsgNumberResponse : Serializable {
    var number: Int? = null
}
