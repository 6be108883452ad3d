/*
 * Jackson-mapped holder for a UserInfo list, which stays null when the field is missing.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupUserListResponse(
        var list: List<UserInfo>? = null
)
