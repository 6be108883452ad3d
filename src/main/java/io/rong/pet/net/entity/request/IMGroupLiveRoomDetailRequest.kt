/*
 * Carries a live room id and user id for the live room detail action; both default to null.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.facade.liveRoom.detail")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupLiveRoomDetailRequest(
    var id: String? = null,
    var userId: String? = null
)
