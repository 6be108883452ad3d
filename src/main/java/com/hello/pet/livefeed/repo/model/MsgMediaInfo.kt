package com.hello.pet.livefeed.repo.model

import java.io.Serializable

/**
 * Media attached to a chat message: [type] 1 picture, 2 video; [url] and its [cover].
 */
class MsgMediaInfo : Serializable {
    var type: Int? = null
    var url: String? = null
    var cover: String? = null
    var duration: Long? = null
}
