package com.pet.circle.main.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Share card data of a post. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ShareInfo : Serializable {
    var title: String? = null
    var content: String? = null
    var subTitle: String? = null
    var imageUrl: String? = null
    var url: String? = null
}
