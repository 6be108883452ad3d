/*
 * Carries the user, the group and the list of Config entries for the group modify action.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Only fieldType may be omitted; it then defaults to 5.
 */
@ActionValue("pet.social.app.im.group.modify")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupModifyRequest(
    var userId: String,

    var groupId: String,

    var configs: List<Config>,

    var fieldType: Int? = 5
)
