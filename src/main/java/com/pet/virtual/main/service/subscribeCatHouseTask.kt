/*
 * Sends a subscribe request for one cat house, awaits the response, then passes a
 * CatHouseSubscribeDispatch to runOnUIThread so the callback gets SUCCESS or FAILED.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.CatHouseSubscribeRequest

suspend fun PetUserRelativeDataService.subscribeCatHouseTask(
    catHouseID: String,
    callback: (PetServiceResult) -> Unit
) {
    val request = CatHouseSubscribeRequest()
    request.cathouseid = catHouseID
    val data = mineHttpService.subscribeCatHouse(request).awaitHiResponse()
    runOnUIThread(CatHouseSubscribeDispatch(data, callback))
}
