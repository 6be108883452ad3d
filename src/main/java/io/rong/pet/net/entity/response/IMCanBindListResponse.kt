/*
 * Carries a nullable list of cat houses; unknown JSON fields are ignored.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMCanBindListResponse(
    var catHouseList: List<CatHouseInfo>? = null
)
