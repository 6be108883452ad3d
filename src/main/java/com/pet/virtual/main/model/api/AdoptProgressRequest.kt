/*
 * Body of the adopt-progress gateway action; it sends only the user's id, null until set.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.adopt.progress")
class AdoptProgressRequest : BaseApiModel() {
    var userId: String? = null
}
