/*
 * Request body for the private do-not-disturb action: the user, the friend being muted, and
 * whether muting is switched on.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue("pet.social.app.im.private.disturb")
data class IMPrivateDisturbRequest(
    /**
     * 被免打扰的好友ID
     */
    var relateUserId: String? = null,

    /**
     *用户ID
     */
    var userId: String? = null,

    /**
     * 是否需要开启免打扰
     */
    var noDisturb:Boolean? = null
)
