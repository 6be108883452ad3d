package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * The challenge topic a post joined.
 */
class PetChallengeTopicInfo : Serializable {
    var id: String? = null
    var topic: String? = null
    var avatar: String? = null
}
