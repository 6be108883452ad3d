/*
 * Carries a success flag that stays null, not false, when never set.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupRemoveResponse(
    var success: Boolean? = null,
)
