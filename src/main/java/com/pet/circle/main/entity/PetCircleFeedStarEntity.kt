package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A user who liked a post, as listed under it. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedStarEntity {
    var userId: String? = null
    var nickName: String? = null
    var avatar: String? = null
}
