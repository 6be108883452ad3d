/*
 * Requests an earlier page of a room's chat messages and delivers the result on the UI thread. The
 * suspend call awaits the network response, then posts either a success or a failure callback
 * through service.runOnUIThread. roomModel.msgUpdateState reads 2 while loading, 1 after a
 * failure, and 0 once the success callback has run.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.networking.http.core.awaitHiResponse

internal suspend fun loadMoreChatMessage(
    data: BlockRoomData,
    roomModel: BlockCacheModel,
    service: BlockDataMainService,
    houseId: String,
    pageSize: Int,
    callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit
) {
    val alreadyList = data.messageList
    // 正在加载更多消息
    roomModel.msgUpdateState = 2

    val response = BlockRoomMessageListRequest(
        service.userId,
        houseId,
        pageSize
    ).apply {
        // The message at index 0 anchors the request, because the success callback inserts each
        // earlier page there; a null or empty list leaves msgId unset.
        if (!alreadyList.isNullOrEmpty()) {
            msgId = alreadyList[0].id
        }
    }.let {
        service.liveFeedService.fetchBlockRoomMessageList(it).awaitHiResponse()
    }
    if (processResponse(response)) {
        service.runOnUIThread(
            LoadMoreChatMessageSuccessCallback(response, roomModel, alreadyList, callback, service)
        )
    } else {
        service.runOnUIThread(
            LoadMoreChatMessageFailureCallback(callback)
        )
        // 加载失败
        roomModel.msgUpdateState = 1
    }
}
