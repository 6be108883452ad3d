/*
 * Holds a nullable business id, id, type and stream link mapped from JSON, where unknown
 * properties are ignored.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetOpenLiveCreateResponse(
    var businessId: String? = null,
    var id: String? = null,
    var type: String? = null,
    var streamLink: String? = null
)
