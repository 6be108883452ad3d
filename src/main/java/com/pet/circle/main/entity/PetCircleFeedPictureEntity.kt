package com.pet.circle.main.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A picture of a post (sent to the full-screen viewer as a Serializable list). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleFeedPictureEntity : Serializable {
    var url: String? = null
    var width: Int? = null
    var height: Int? = null
}
