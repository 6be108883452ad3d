/*
 * Builds a user report from the route params and submits it. Once the reply is awaited, it posts
 * SUCCESS to the optional callback through runOnUIThread.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.BlockUserReportRequest
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse

suspend fun routeReportUser(
    params: Map<String, Any?>?,
    service: BlockDataMainService,
    callback: IPetRequestCallback?,
    action: String,
) {
    val request = BlockUserReportRequest()
    // Missing params or missing keys fall back to empty strings rather than null.
    request.catHouseId = params?.get("catHouseId")?.toString() ?: ""
    request.message = params?.get("message")?.toString() ?: ""
    request.reportedId = params?.get("reportedId")?.toString() ?: ""
    request.userId = service.userId
    service.liveFeedService.submitBlockUserReport(request).awaitHiResponse()
    service.runOnUIThread {
        callback?.requestCallback(action, PetServiceResult.SUCCESS, null)
    }
}
