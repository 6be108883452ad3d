/*
 * Request body for leaving a group, naming the group ID and the user ID, sent under the group out
 * action.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.im.group.out")
data class IMQuitGroupRequest(
    /**
     * 群ID
     */
    var groupId: String? = null,

    /**
     * 用户ID
     */
    var userId: String? = null
)
