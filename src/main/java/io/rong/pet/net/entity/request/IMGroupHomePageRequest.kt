/*
 * Carries the group, user and location fields, as strings, for the group homepage action; every
 * field defaults to null.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.im.group.homepage")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupHomePageRequest(
    var groupId: String? = null,
    var userId: String? = null,
    var longitude: String? = null,
    var latitude: String? = null
)
