/*
 * Body of the cleanAuditingOrder action; page is its only field and defaults to 0.
 */
package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.app.cleanAuditingOrder")
class ClearAuditingOrderRequest : BaseApiModel() {
    var page: Int = 0
}
