/*
 * Says whether creation is allowed and why, ignoring unknown JSON fields.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMCreateGroupResponse(
    var canCreate: Boolean? = null,
    var reason: String? = null
)
