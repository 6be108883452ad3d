/*
 * Suspends until the mine service finishes a clean-auditing-order request whose page field carries
 * the given type, and discards the response body.
 */
package com.pet.virtual.main

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.ClearAuditingOrderRequest
import com.pet.virtual.main.net.MineNetClient

internal suspend inline fun clearMaoMaoXiaRedDot(type: Int) {
        MineNetClient.fetchMineService().cleanAuditingOrder(ClearAuditingOrderRequest().apply {
            this.page = type
        }).awaitHiResponse()
    }
