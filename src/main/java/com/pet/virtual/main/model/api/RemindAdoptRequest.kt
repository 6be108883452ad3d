/*
 * Body of the remindAdopt action, naming the reminded user's id, null until set.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.remindAdopt")
class RemindAdoptRequest : BaseApiModel() {
    var remindedUserId: String? = null
}
