package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult

suspend fun routeSendCatHouseMessage(
    params: Map<String, Any?>?,
    service: BlockDataMainService,
    callback: IPetRequestCallback?,
    action: String,
) {
    // Any exception ends the call silently, so the callback is never invoked on failure.
    try {
        val roomId = params?.get("catHouseId")
        val type = params?.get("type")?.toString()
        // Missing catHouseId becomes "" and missing type 0; a non-numeric type throws and is
        // swallowed below.
        val request = CatHouseSendMessageRequest(
            service.currentBlockType,
            roomId?.toString() ?: "",
            type?.toInt() ?: 0
        )
        request.userId = service.userId
        request.deviceId = service.deviceId
        // SUCCESS is posted once execute() returns, without inspecting the response.
        service.liveFeedService.sendCatHouseMessage(request).execute()
        service.runOnUIThread {
            callback?.requestCallback(action, PetServiceResult.SUCCESS, null)
        }
    } catch (e: Exception) {
    }
}
