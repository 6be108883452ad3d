package com.hello.pet.livefeed.dataservice.model

import java.io.Serializable

/**
 * Content of a feeding notice in the live chat.
 */
class FeedNoticeContent : Serializable {
    var text: String? = null
    var icon: String? = null
}
