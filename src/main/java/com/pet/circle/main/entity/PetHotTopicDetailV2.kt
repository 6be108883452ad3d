package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Detail of a feed record of type 5 (hot topics V2 row). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetHotTopicDetailV2 {
    var title: String? = null
    var topicList: ArrayList<PetHotTopicInfoV2>? = null
}
