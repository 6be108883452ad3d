package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Users recommended to follow. */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleRecommendListResp {
    var records: ArrayList<Record>? = null
}
