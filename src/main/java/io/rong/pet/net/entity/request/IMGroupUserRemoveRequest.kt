/*
 * Request body for the group member remove action, holding a group ID, a user ID and the member
 * IDs as a list.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every field defaults to null, so an empty instance can be built first and filled in later.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.im.group.member.remove")
data class IMGroupUserRemoveRequest(
    /**
     * 群ID
     */
    var groupId: String? = null,

    /**
     *用户ID
     */
    var userId: String? = null,

    /**
     * 群成员ID列表，数组形式
     */
    var memberIds:List<String>? = null
)
