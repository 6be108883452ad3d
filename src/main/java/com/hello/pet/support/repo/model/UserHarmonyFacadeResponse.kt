package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Whether the user is limited by the harmony (content safety) facade. */
@JsonIgnoreProperties(ignoreUnknown = true)
class UserHarmonyFacadeResponse {
    var isHarmony: Int? = null
}
