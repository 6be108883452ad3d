/*
 * Carries the group ids for the group list action; the list defaults to null.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.facade.app.im.group.list")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupListRequest(
    var groupIds: List<String>? = null
)
