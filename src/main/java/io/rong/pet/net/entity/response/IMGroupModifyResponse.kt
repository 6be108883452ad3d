/*
 * Carries a success flag, false unless set; Jackson ignores unknown properties.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupModifyResponse(
    var success: Boolean? = false
)
