package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Detail of a feed record of type 3 (hot topics row). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetHotTopicDetail {
    var topicList: ArrayList<PetHotTopicInfo>? = null
}
