package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A recent buyer shown in the pay card's rotating banner. */
@JsonIgnoreProperties(ignoreUnknown = true)
class FloatingModel {
    var avatar: String? = null
    var nickname: String? = null
    var desc: String? = null
}
