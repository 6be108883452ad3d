package com.pet.business.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUnReadMsgNumberResponse(
    var unReadNum: Int? = null,
    var redNum: Int? = null,
    var followRedNum: Int? = 0,
)
