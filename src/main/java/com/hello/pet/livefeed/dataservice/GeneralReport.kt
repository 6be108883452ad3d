/*
 * This code sends a general report as a blocking call on the calling thread and logs the business
 * id and HTTP success flag. Exceptions are swallowed.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.cytavel.publicbundle.logger.Logger

internal fun sendGeneralReport(request: PetGeneralReportRequest, instance: BlockDataMainService) {
    try {
        // A user id supplied by the caller is kept, and only a null or empty one is replaced by
        // the service's.
        if (request.userId.isNullOrEmpty()) request.userId = instance.userId
        val response = instance.liveFeedService.reportPetGeneral(request).execute()
        Logger.debugWithTag(
            BlockDataMainService.TAG,
            "generalReport  = ${request.businessId}, ${response.isSuccessful}"
        )
    } catch (_: Exception) {
    }
}
