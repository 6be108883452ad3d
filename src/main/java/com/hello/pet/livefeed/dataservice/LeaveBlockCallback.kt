/*
 * When run, this callback builds a cat-house message carrying the service's user and device ids
 * and sends it with a blocking call. It then logs the result.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.cytavel.publicbundle.logger.Logger

class LeaveBlockCallback constructor(private val catHouseId:String?, private val instance: BlockDataMainService):()-> Unit {
    override fun invoke() {
        // Network or other exceptions are swallowed, so the caller never learns whether the send
        // failed.
        try {
            // A null house id is sent as an empty string.
            val request = CatHouseSendMessageRequest(1, catHouseId ?: "", 5)
            request.userId = instance.userId
            request.deviceId = instance.deviceId
            // execute() blocks, so whoever schedules this callback decides which thread does the
            // I/O.
            val response = instance.liveFeedService.sendCatHouseMessage(request).execute()
            Logger.debugWithTag(
                BlockDataMainService.TAG,
                "sendEnterCatHouseMessage leave block room success = ${catHouseId}, ${response.isSuccessful}"
            )
        } catch (_: Exception) {
        }
    }
}
