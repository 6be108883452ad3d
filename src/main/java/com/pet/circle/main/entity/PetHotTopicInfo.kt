package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** One hot topic of the carousel row. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetHotTopicInfo {
    var id: String? = null
    var topic: String? = null
    var avatar: String? = null
    var tagImgUrl: String? = null
}
