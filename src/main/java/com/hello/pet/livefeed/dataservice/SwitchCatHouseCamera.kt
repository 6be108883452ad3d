/*
 * Requests the stream link for another camera view of a cat house and suspends until the response
 * arrives. On success it copies the new link onto the target room, then posts the raw response to
 * the UI thread through SwitchCatHouseCameraCallback.
 */
package com.hello.pet.livefeed.dataservice

import com.alibaba.fastjson.JSON
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetStreamLinkV2Data
import com.hello.pet.livefeed.repo.request.CatHouseStreamLinkRequestV2
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger

internal suspend fun BlockDataMainService.switchCatHouseCamera(streamIndex:Int, target: BlockRoomData, source:Int?, callback: (success: Boolean, data: PetStreamLinkV2Data?)->Unit){
    Logger.debugWithTag("mock请求", "switchCatHouseCamera----$streamIndex")
    val request = CatHouseStreamLinkRequestV2(target.catHouseId, streamIndex, userId, angleOfView = target.angleOfView)
    request.source = source ?: 1
    val call = liveFeedService.fetchCatHouseStreamLinkV2(request)
    val response = call.awaitHiResponse()
    Logger.debugWithTag("mock视频", "切换视角-${JSON.toJSONString(response)}--视角-${target.streamIndex}")
    // The target changes only when processResponse accepts the response, but the callback below
    // runs either way, so callers must not assume the target was updated.
    if (processResponse(response)){
        target.apply {
            streamLink = response.data?.streamLink ?: ""
            streamLinkType = response.data?.streamLinkType
            // The stored index is one more than the requested one, so requesting 0 stores 1.
            this.streamIndex = streamIndex + 1
            available = response.data?.available
        }

    }
    runOnUIThread(SwitchCatHouseCameraCallback(callback, response))
}
