/*
 * When invoked, this sends a type-4 cat house message for the given house as a blocking call. It
 * then runs the completion callback and logs the reply status.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.repo.request.CatHouseSendMessageRequest
import com.cytavel.publicbundle.logger.Logger

class SendEnterCatHouseMessageAction(
    private val blockType: Int,
    private val houseID: String,
    private val service: BlockDataMainService,
    private val callback: () -> Unit,
    private val name: String
) : () -> Unit {
    override fun invoke() {
        try {
            val request = CatHouseSendMessageRequest(blockType, houseID, 4)
            request.userId = service.userId
            request.deviceId = service.deviceId
            val response = service.liveFeedService.sendCatHouseMessage(request).execute()
            // The callback runs after execute() returns, whatever the HTTP status. It is skipped
            // only when building or sending the request throws, since the catch swallows the
            // exception.
            callback.invoke()
            Logger.debugWithTag(
                BlockDataMainService.TAG,
                "sendEnterCatHouseMessage success = " + houseID +
                    ", name = " + name + " ，type = " + service.serviceType +
                    ", " + response.isSuccessful + ", " + service.userId + " " + service.deviceId
            )
        } catch (e: Exception) {
        }
    }
}
