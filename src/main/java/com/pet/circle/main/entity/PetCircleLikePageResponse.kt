/*
 * Jackson-mapped response that pairs a like list's paging data with its records.
 */
package com.pet.circle.main.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetCircleLikePageResponse(
    var page: PetCircleLikePage? = null,
    var records: Records? =null
)
