/*
 * Requests the main user's subscriptions for one cat archive. The outcome is delivered to the
 * callback through service.runOnUIThread.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.PetMyPanelSubscribeCatsRequest
import com.pet.virtual.main.model.entity.PetMyPanelSubscribeCatInfo

suspend fun queryPanelMySubscribeCats(
    service: PetUserRelativeDataService,
    catId: String?,
    callback: (PetServiceResult, PetMyPanelSubscribeCatInfo?, message: String?) -> Unit
) {
    val request = PetMyPanelSubscribeCatsRequest()
    request.catArchiveId = catId
    // The user always comes from the service's main user. Only the cat id comes from the caller,
    // and it may be null.
    request.userNewId = service.mainUserID
    val res = service.mineHttpService.queryMyPanelSubscribeCats(request).awaitHiResponse()
    service.runOnUIThread {
        if (res.isSuccess) {
            // Success passes an empty message. Failure passes the server's msg and no data, so
            // callers read the message only on FAILED.
            callback.invoke(PetServiceResult.SUCCESS, res.data, "")
        } else {
            callback.invoke(PetServiceResult.FAILED, null, res.msg)
        }
    }
}
