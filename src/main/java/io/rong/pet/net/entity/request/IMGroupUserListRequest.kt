/*
 * Carries a group id and a list of user ids for the member lookup action; both default to null.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.facade.app.im.group.member.listByGroupIdAndUserIds")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupUserListRequest(
    var groupId: String? = null,
    var userIds: List<String>? = null,
)
