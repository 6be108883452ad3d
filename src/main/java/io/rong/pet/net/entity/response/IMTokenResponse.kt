/*
 * Jackson-mapped pair of user id and IM token, either of which stays null if missing.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMTokenResponse(
        var userId: String? = null,
        var imToken: String? = null
)
