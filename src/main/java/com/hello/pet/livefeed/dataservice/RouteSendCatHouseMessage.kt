/*
 * Sends a cat house chat message built from route params and reports the outcome to the optional
 * callback through runOnUIThread.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.processResponse

suspend fun routeSendCatHouseMessage(
    params: Map<String, Any?>?,
    service: BlockDataMainService,
    callback: IPetRequestCallback?,
    action: String,
) {
    try {
        val roomId = params?.get("catHouseId")
        // A missing type defaults to 0, but a non-numeric type throws in toInt() and lands in the
        // catch, so no callback is posted.
        val type = params?.get("type")?.toString()
        val request = CatHouseSendMessageRequest(
            service.currentBlockType,
            roomId?.toString() ?: "",
            type?.toInt() ?: 0
        )
        // The request is sent with execute(), which blocks the calling thread until the reply
        // arrives instead of suspending.
        request.userId = service.userId
        request.deviceId = service.deviceId
        // SUCCESS is posted only for a successful gateway reply; any other reply posts FAILED.
        val response = service.liveFeedService.sendCatHouseMessage(request).execute().body()
        service.runOnUIThread {
            if (processResponse(response)) {
                callback?.requestCallback(action, PetServiceResult.SUCCESS, null)
            } else {
                callback?.requestCallback(action, PetServiceResult.FAILED, response?.msg)
            }
        }
    } catch (e: Exception) {
    }
}
