/*
 * Request model sent under the action pet.ugc.common.checkUserLockDown, carrying a user id and a
 * scene value.
 */
package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.ugc.common.checkUserLockDown")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetCheckUserForbid : BaseApiModel() {
    var userId: String? = null
    /**
     * The scene is 2 unless the caller sets another value.
     */
    var scene: Int? = 2
}
