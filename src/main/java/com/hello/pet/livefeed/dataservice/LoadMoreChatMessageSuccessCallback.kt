/*
 * Applies a fetched page of older chat messages on the UI thread. Each message passes through
 * service.checkReportMessage, and the page may be rebuilt by CatHouseChatManager. The caller then
 * gets LAST_PAGE_DATA or SUCCESS with the page, and only after that is the page prepended to the
 * held list. msgUpdateState returns to 0 even when the response has no data.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.response.BlockRoomMessageListResponse
import com.cytavel.networking.http.core.HiResponse

internal class LoadMoreChatMessageSuccessCallback(
    private val result: HiResponse<BlockRoomMessageListResponse>,
    private val roomModel: BlockCacheModel,
    private val alreadyList:  ArrayList<BlockChatMessageItemData>?,
    private val callback: (PetLoadingState, List<BlockChatMessageItemData>?) -> Unit,
    private val service: BlockDataMainService
) : () -> Unit {
    override fun invoke() {
        val resultData = result.data
        if (resultData != null) {
            val oldList = alreadyList
            //当前已拉取的数据
            if (roomModel.messagePageSize == 0) {
                // This is set only once: the size of the first page becomes the page size, or 20
                // when that page has no message list.
                roomModel.messagePageSize = resultData.messageList?.size ?: 20
            }
            if (oldList != null) {
                resultData.messageList?.forEach {
                    // Messages of type 10 have their text replaced before the report check.
                    if (it.messageType==10){
                        it.message="投喂了1次冻干"
                    }
                    service.checkReportMessage( it)
                }
                // 已有消息不超过 20 条时，把本页消息交给 CatHouseChatManager 重新填充
                if (oldList.size <= 20) {
                    // pageList keeps the original page while a new empty list takes its place.
                    // appendMessages fills that new list, so both the callback and the prepend
                    // below get the rebuilt list.
                    resultData.messageList?.let { pageList ->
                        resultData.messageList = ArrayList()
                        CatHouseChatManager.appendMessages(
                            resultData.messageList!!,
                            pageList
                        )
                    }
                }
            }
            if (resultData.isLastPage == 1) {
                callback(
                    PetLoadingState.LAST_PAGE_DATA, resultData.messageList
                )
            } else {
                callback(PetLoadingState.SUCCESS, resultData.messageList)
            }
            resultData.messageList?.let { resData ->
                oldList?.addAll(0, resData)
            }
        }
        // 加载结束
        roomModel.msgUpdateState = 0
    }
}
