package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A subscribed cat house a post can be tagged with. */
@JsonIgnoreProperties(ignoreUnknown = true)
class CatHouseModel {
    var id: String? = null
    var name: String? = null
    var address: String? = null
    var distance: String? = null
}
