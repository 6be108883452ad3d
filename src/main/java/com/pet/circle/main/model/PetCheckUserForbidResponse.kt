package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Whether the user is barred from posting, and the ban's notice (title, reason, end time). */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCheckUserForbidResponse {
    var lockDown: Boolean? = null
    var title: String? = null
    var content: String? = null
    var releaseTime: String? = null
    var reason: String? = null
}
