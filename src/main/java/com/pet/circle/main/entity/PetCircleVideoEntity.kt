package com.pet.circle.main.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A video of a post; orientation is "vertical" or "horizontal". */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleVideoEntity : Serializable {
    var url: String? = null
    var coverUrl: String? = null
    var width: Int? = null
    var height: Int? = null
    var orientation: String? = null
    var duration: Long? = null
}
