package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** One topic card of the V2 hot topic row; showType 1 image, 2 video. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetHotTopicInfoV2 {
    var id: String? = null
    var topic: String? = null
    var showType: Int? = null
    var viewCount: Long? = null
    var recommendation: String? = null
    var showUrlList: List<String>? = null
    var userAvatarUrls: List<String>? = null
}
