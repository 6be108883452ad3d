/*
 * Sends a general report for a user, using the service's main user when userID is null. The call
 * suspends until the response arrives, which is then discarded unchecked.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.UserGeneralReport

/**
 * 清理新的粉丝数量
 */
suspend fun reportClearFansCount(service: PetUserRelativeDataService, userID: String?) {
    val mineRequest = UserGeneralReport()
    mineRequest.userId = userID ?: service.mainUserID
    service.mineHttpService.generalReport(mineRequest).awaitHiResponse()
}
