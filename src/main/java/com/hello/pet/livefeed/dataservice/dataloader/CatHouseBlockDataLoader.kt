/*
 * Loads a cat house block by combining several network responses into one CatHouseDetail.
 * setCallback starts two concurrent coroutines, one for the detail and one for the lite info, and
 * each calls onPartLoaded when it finishes, whether it succeeded or not. onPartLoaded counts
 * completions. At two, it attaches the lite info to the detail and either delivers the result or,
 * when loadMsg is set, starts a message-list fetch whose completion is the third step. The counter
 * and result fields are shared between these coroutines, and onPartLoaded is synchronized so that
 * the increments and checks happen one at a time.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.CatHouseLiteInfo
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockRoomMessageListRequest
import com.hello.pet.livefeed.repo.request.CatHouseDetailRequest
import com.hello.pet.livefeed.repo.request.CatHouseLiteInfoRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import kotlinx.coroutines.launch

/**
 * loadMsg decides whether a third request for the message list runs before delivery. extraMap is
 * only read for its "flowTag" entry.
 */
class CatHouseBlockDataLoader(
    private val blockId: String,
    private val type: Int,
    var serviceKey: String,
    var loadMsg: Boolean = false,
    var extraMap: HashMap<String, Any?>? = null
) : AbstractBlockDataLoader<CatHouseDetail>() {

    override fun getBlockType(): Int {
        return type
    }

    override fun getBlockId(): String {
        return blockId
    }

    val service: PetLiveFeedService = PetLiveFeedNetClient.service

    private var callback: IDataLoaderCallback? = null
    /**
     * This counter is never reset in this class, so each instance supports one load cycle.
     */
    private var loadCount = 0
    private var detail: CatHouseDetail? = null
    private var liteInfo: CatHouseLiteInfo? = null
    private var messageList: ArrayList<BlockChatMessageItemData>? = null

    override fun setCallback(callback: IDataLoaderCallback) {
        Logger.debugWithTag("DataLoader", "start load type = $type, block id = $blockId")
        this@CatHouseBlockDataLoader.callback = callback
        launchScope.launch {
            // The user id comes from named shared preferences and falls back to an empty string
            // when there is no app context or no stored value.
            val userId = PetBaseConfig.appContext?.let {
                SPHandle.getNamed(it, "sp_miaowa_shareinfo")?.getString("key_miaowa_id")
            } ?: ""
            val detailReq = CatHouseDetailRequest(blockId)
            detailReq.userId = userId
            // A missing key or a null map sends null, while a non-String value under "flowTag"
            // makes the cast throw.
            detailReq.flowTag = extraMap?.get("flowTag") as String?
            val result = service.fetchCatHouseDetail(detailReq)
            val resp = result.awaitHiResponse()
            Logger.debugWithTag(
                "DataLoader",
                "CatHouseBlockDataLoader, block id = $blockId, type = $type result = ${resp.isSuccess}"
            )
            if (processResponse(resp)) {
                // Converts the response data into CatHouseDetail by round-tripping it through
                // JSON. On failure detail stays null, but onPartLoaded still runs so the count
                // advances.
                detail = JSONObject.parseObject(JSONObject.toJSONString(resp.data), CatHouseDetail::class.java)
                Logger.debugWithTag("DataLoader", "CatHouseBlockDataLoader, block id = $blockId, subscribe = ${detail?.isSubscribe}")
            }
            onPartLoaded()
        }
        launchScope.launch {
            val result = service.fetchCatHouseLiteInfo(CatHouseLiteInfoRequest(blockId))
            val resp = result.awaitHiResponse()
            Logger.debugWithTag("DataLoader", "getCatHouseLiteInfoData, block id = $blockId, type = $type result = ${resp.isSuccess}")
            if (processResponse(resp)) {
                liteInfo = JSONObject.parseObject(JSONObject.toJSONString(resp.data), CatHouseLiteInfo::class.java)
                Logger.debugWithTag("DataLoader", "getCatHouseLiteInfoData. subscribe = ${liteInfo?.isSubscribe}")
            }
            onPartLoaded()
        }
    }

    /**
     * Only called from onPartLoaded once the first two parts are done. It requests one page of 20
     * messages for this block.
     */
    private fun loadMessageList() {
        val userId = PetBaseConfig.appContext?.let {
            SPHandle.getNamed(it, "sp_miaowa_shareinfo")?.getString("key_miaowa_id")
        } ?: ""
        val request = BlockRoomMessageListRequest(
            userId = userId,
            blockId = blockId,
            pageSize = 20,
        )
        launchScope.launch {
            val result = service.fetchBlockRoomMessageList(request)
            val resp = result.awaitHiResponse()
            if (resp.isSuccess) {
                messageList = resp.data?.messageList
                messageList?.forEach {
                    // Messages of type 10 have their text replaced with a fixed string before
                    // delivery.
                    if (it.messageType == 10) {
                        it.message = "投喂了1次冻干"
                    }
                }
            }
            // Runs whether or not isSuccess is true, so the third step completes even on failure,
            // leaving messageList null or unchanged.
            onPartLoaded()
        }
    }

    // Detail and lite info complete the second step; the message list, when requested, completes the third.
    @Synchronized
    fun onPartLoaded() {
        loadCount++
        if (loadCount == 2) {
            // For example, if the detail arrives first, the count goes to 1; when the lite info
            // arrives, it reaches 2 and the lite info is attached here. If the detail request
            // failed, detail is null, nothing is attached, and null is what gets delivered.
            detail?.liteInfo = liteInfo
            if (loadMsg) {
                loadMessageList()
            } else {
                callback?.onLoaderResult(serviceKey = serviceKey, blockId = blockId, 0, loader = this@CatHouseBlockDataLoader, data = detail)
            }
        }
        // Reached only when loadMsg is true, because without loadMessageList nothing increments
        // the count past 2.
        if (loadCount == 3) {
            detail?.tempMsgList = messageList
            callback?.onLoaderResult(serviceKey = serviceKey, blockId = blockId, 0, loader = this@CatHouseBlockDataLoader, data = detail)
        }
    }
}
