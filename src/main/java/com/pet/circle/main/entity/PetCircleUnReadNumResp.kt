package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetCircleUnReadNumResp {
    var unReadNum: Int? = null
    var followRedNum: Int? = null
    var defaultFollowFlag: Boolean? = null
}
