package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * Marks a room whose live is replaced by the mock (demo) video page.
 */
class PetMockVideoMessageData : Serializable {
    var videoUrl: String? = null
    var message: String? = null
}
