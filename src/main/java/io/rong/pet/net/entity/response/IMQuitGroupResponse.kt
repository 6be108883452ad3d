/*
 * Jackson-mapped quit-group result, whose success flag stays null when the response omits it.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMQuitGroupResponse(
        var success: Boolean? = null
)
