/*
 * Body of the isHaveAuditingOrder action, which sends only the user's id, null until set.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.isHaveAuditingOrder")
class IsHaveAuditingOrderRequest : BaseApiModel() {
    var userId: String? = null
}
