package com.hello.pet.livefeed.repo.response

import java.io.Serializable

/**
 * An anchor live's current state ([status]) and stream.
 */
class BlockAnchorLiveDetailResponse : Serializable {
    var status: Int? = null
    var streamLink: String? = null
}
