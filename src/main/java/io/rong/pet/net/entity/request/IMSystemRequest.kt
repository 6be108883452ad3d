/*
 * Request body holding only a user ID, sent under the user brief get action.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown properties are ignored when Jackson deserializes this type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.im.user.brief.get")
data class IMSystemRequest(
    /**
     * 用户id
     */
    var userId: String? = null
)
