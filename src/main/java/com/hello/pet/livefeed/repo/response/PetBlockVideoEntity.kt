package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * A video of a video post.
 */
class PetBlockVideoEntity : Serializable {
    var url: String? = null
    var cover: String? = null
    var width: Int? = null
    var height: Int? = null
}
