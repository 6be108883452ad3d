/*
 * Carries a user id and a scene string for the annotated action; both fields default to null.
 */
package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.user.harmony.get")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMGroupLockDownRequest(
    var userId: String? = null,

    var scene: String? = null,
)
