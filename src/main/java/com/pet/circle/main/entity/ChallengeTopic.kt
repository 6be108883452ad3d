package com.pet.circle.main.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The challenge ("battle") topic a post takes part in. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ChallengeTopic : Serializable {
    var id: String? = null
    var topic: String? = null
    var type: Int? = null
    var avatar: String? = null
    var tags: List<String>? = null
    var viewCount: String? = null
    var tagImgUrl: String? = null
}
