/*
 * Request body holding only a user ID, sent under the private harmony get action.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.im.private.harmony.get")
data class IMPrivateLockDownRequest(
    /**
     * 用户id
     */
    var userId: String? = null
)
