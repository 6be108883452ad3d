package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * Interaction counts of a post and whether the viewer liked it ([prefer] 1).
 */
class UserFeedDynamicData : Serializable {
    var prefer: Int? = null
    var preferCount: Int = 0
    var commentCount: Long = 0
    var shareCount: Int? = null
    var follow: Int? = null
}
