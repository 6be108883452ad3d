/*
 * Handles a block loader's result by storing the loaded object into the matching field of the
 * shared room data and notifying the optional listener. A null result posts FAILED. Each
 * recognised type sets a flag, so DATA_CHANGE is posted once at the end, and an unrecognised type
 * posts nothing. The listener receives the same room data instance that this callback mutates in
 * place.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.cytavel.publicbundle.logger.Logger

class RefreshCacheDataCallback(
    private val model: BlockCacheModel,
    private val service: BlockDataMainService,
    private val callback: ((dataType: PetRoomSubDataType, data: Any?) -> Unit)?,
    private val roomData: BlockRoomData
) : IDataLoaderCallback {
    override fun onLoaderResult(
        serviceKey: String,
        blockId: String,
        type: Int,
        loader: AbstractBlockDataLoader<*>,
        data: Any?
    ) {
        Logger.debugWithTag(
            BlockDataMainService.TAG,
            "enter block refresh data, block id = $blockId," +
                "model= $model data type = $data"
        )
        // Every write and listener call below runs inside the block handed to runOnUIThread, not
        // directly in this method.
        service.runOnUIThread {
            var hasUpdate = false
            // A null result reports FAILED and leaves hasUpdate false, so no DATA_CHANGE follows
            // it.
            if (data == null) {
                callback?.invoke(PetRoomSubDataType.FAILED, roomData)
            } else if (data is UserFeedDynamicData) {
                Logger.debugWithTag(BlockDataMainService.TAG, "enter block refresh data, 11")
                roomData.feedDynamicData = data
                hasUpdate = true
            } else if (data is CatHouseDetail) {
                roomData.catHouseDetail = data
                // With no pending temp messages the flag is set early, which skips rebuilding the
                // list and keeps the existing message list.
                if (data.tempMsgList.isNullOrEmpty()) {
                    hasUpdate = true
                }
                // Pending temp messages replace the room's message list with a fresh list filled
                // from them. tempMsgList is then cleared, so this detail object cannot append the
                // same messages twice.
                if (!hasUpdate) {
                    val list: ArrayList<BlockChatMessageItemData> = arrayListOf()
                    roomData.messageList = list
                    CatHouseChatManager.appendMessages(list, data.tempMsgList!!)
                    data.tempMsgList = null
                }
                // Every message in the current list, whether rebuilt or kept, is passed to
                // checkReportMessage.
                roomData.messageList?.forEach {
                    service.checkReportMessage(it)
                }

                // A positive online count received over TCP overrides the count in the freshly
                // loaded detail, while 0 or less keeps the loaded value.
                if (roomData.onlineMumberUpdateByTcp > 0) {
                    roomData.catHouseDetail?.onlineUser = roomData.onlineMumberUpdateByTcp
                }
                hasUpdate = true
            } else if (data is PetUserFundingDetail) {
                roomData.fundingDetail = data
                hasUpdate = true
            } else if (data is PetBlockApplyCatHeroDetail) {
                roomData.applyCatHeroDetail = data
                hasUpdate = true
            } else if (data is PetRecommendCatHouseData) {
                roomData.recommendCatHouseDetail = data
                hasUpdate = true
            } else if (data is PetECBlockInfo) {
                roomData.petECAdDetail = data
                // When the embedded video object is present, it also overwrites the room's feed
                // detail and dynamic data, and any missing part leaves the old value.
                data.videoObj?.feedDetail?.let {
                    roomData.feedDetail = it
                }
                data.videoObj?.feedDynamicData?.let {
                    roomData.feedDynamicData = it
                }
                hasUpdate = true
            }
            if (hasUpdate) {
                callback?.invoke(PetRoomSubDataType.DATA_CHANGE, roomData)
            }
        }
    }
}
