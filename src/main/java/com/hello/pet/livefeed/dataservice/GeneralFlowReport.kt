/*
 * This code sends a general flow report as a blocking call on the calling thread. It first sets
 * the service's user id on the request, then logs the business id and HTTP success flag.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.cytavel.publicbundle.logger.Logger

internal fun sendGeneralFlowReport(request: PetGeneralFlowReportRequest, instance: BlockDataMainService) {
    // Any exception is swallowed, so the caller gets no failure signal.
    try {
        request.userId = instance.userId
        val response = instance.liveFeedService.reportPetGeneralFlow(request).execute()
        Logger.debugWithTag(
            BlockDataMainService.TAG,
            "generalReport  = ${request.businessId}, ${response.isSuccessful}"
        )
    } catch (_: Exception) {
    }
}
