/*
 * Fills a general report with the business fields and the main user's ID, then sends it and
 * suspends for the reply. It reports success or failure through GeneralReportCallback on the UI
 * thread.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.PetCatGeneralReport

suspend fun PetUserRelativeDataService.sendGeneralReport(
    businessType: Int,
    businessId: String,
    bubbleType: String,
    callback: (PetServiceResult) -> Unit
) {
    PetCatGeneralReport().run {
        this.businessType = businessType
        this.businessId = businessId
        this.bubbleType = bubbleType
        this.userId = mainUserID
        // run returns this call's result, so the value named request below is what generalReport
        // returns, not the report object.
        mineHttpService.generalReport(this)
    }.let { request ->
        request.awaitHiResponse().let {
            runOnUIThread(GeneralReportCallback(it, callback))
        }
    }
}
