package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * A user who liked a post.
 */
class PetBlockFeedStarEntity : Serializable {
    var userId: String? = null
    var avatar: String? = null
    var nickname: String? = null
}
