/*
 * Sends a clear-auditing-order request with the given type as its page and suspends until the
 * reply arrives, then discards the reply.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.ClearAuditingOrderRequest

suspend fun PetUserRelativeDataService.requestCleanAuditingOrder(type: Int) {
    ClearAuditingOrderRequest().run {
        page = type
        mineHttpService.cleanAuditingOrder(this)
    }.awaitHiResponse()
}
