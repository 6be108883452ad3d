/*
 * Jackson-mapped live room detail, where status falls back to 0 and streamLink to null when
 * absent.
 */
package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class IMLiveRoomDetailResponse(
        var status:Int = 0,
        var streamLink:String? = null
)
