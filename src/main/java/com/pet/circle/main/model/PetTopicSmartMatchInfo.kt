package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A topic suggested for the post being written (type 2: a challenge topic). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetTopicSmartMatchInfo {
    var id: String? = null
    var topic: String? = null
    var type: Int? = null
    var extra_Info: String? = null
    var isSelected: Boolean = false
}
