/*
 * Body of the operateIconConfig action; its one field is the user's id.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.operateIconConfig")
class OperateIconConfigRequest : BaseApiModel() {
    var userId: String? = null
}
