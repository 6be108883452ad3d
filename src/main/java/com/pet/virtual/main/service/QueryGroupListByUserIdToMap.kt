/*
 * Fetches the group list for a home-page user and passes the raw response map to the callback, but
 * only on success.
 */
package com.pet.virtual.main.service

import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.pet.virtual.main.model.api.QueryGroupListByUserIdRequest

suspend fun queryGroupListByUserIdToMap(
    service: PetUserRelativeDataService,
    homePageUserId: String?,
    callback: (HashMap<String, Any>) -> Unit
) {
    // A null user id becomes an empty string, and the request is still sent.
    val request = QueryGroupListByUserIdRequest(homePageUserId.orEmpty())
    val res = service.mineHttpService.queryGroupListByUserIdToMap(request).awaitHiResponse()
    Logger.warn("-------------- queryGroupListByUserId 11------> $res ")
    // On failure or a null response the callback is never called, so the caller gets no signal
    // beyond the log. On success it runs on whichever thread resumes this coroutine.
    if (res != null && res.isSuccess()) {
        callback.invoke(res.data)
    } else {
        Logger.warn("-------------- queryGroupListByUserId ------> is null ")
    }
}
