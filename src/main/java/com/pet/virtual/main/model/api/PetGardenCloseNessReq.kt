/*
 * Body of the getCatIntimacy action: a nullable cat archive id and a user id that is never null.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.facade.cat.getCatIntimacy")
class PetGardenCloseNessReq : BaseApiModel() {
    var catArchiveId: String? = null
    var userId: String = ""
}
