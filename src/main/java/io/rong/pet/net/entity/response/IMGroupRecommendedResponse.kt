/*
 * Holds groups as untyped maps plus a lastGroupId; unknown JSON properties are ignored.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupRecommendedResponse(
    var list: List<HashMap<String, Any>>? = null,
    var lastGroupId: String? = null,
)
