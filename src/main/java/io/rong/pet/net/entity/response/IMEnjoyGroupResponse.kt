/*
 * Carries one nullable success flag, skipping unrecognised JSON fields during deserialization.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMEnjoyGroupResponse(
    var success: Boolean? = null
)
