/*
 * Sends a general pet report through the live-feed network service and suspends until the response
 * arrives, returning nothing to the caller.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.cytavel.networking.http.core.awaitHiResponse

/**
 * 轻量级上报
 *
 * @param request PetGeneralReportRequest
 */
suspend fun feedLightReport(request: PetGeneralReportRequest) {
    val result = PetLiveFeedNetClient.service.reportPetGeneral(request)
    result.awaitHiResponse()
}
