/*
 * Sends a relationship-change request for one cat archive id, awaits the response, then hands an
 * UnFocusCatDispatch to runOnUIThread to report the result and a message.
 */
package com.pet.virtual.main.service

import com.hello.pet.support.servicemanager.PetServiceResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.pet.virtual.main.model.api.PetGardenCatRelationShipRequest

suspend fun PetUserRelativeDataService.unFocusCatTask(
    catId: String,
    callback: (PetServiceResult, String) -> Unit
) {
    val request = PetGardenCatRelationShipRequest()
    request.catArchiveId = catId
    val data = mineHttpService.catRelationshipChange(request).awaitHiResponse()

    runOnUIThread(UnFocusCatDispatch(data, callback))
}
