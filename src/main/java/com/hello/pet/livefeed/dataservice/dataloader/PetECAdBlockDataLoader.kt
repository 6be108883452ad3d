/*
 * Loads one e-commerce block for the live feed and, when that block is a video, adds two more
 * pieces of video data before reporting it. Calling setCallback starts the load in a coroutine.
 * The coroutine fetches the block info and stores it in blockInfo. For types other than video it
 * reports at once. For a video it fetches the feed detail and the user feed data for the same
 * video id, attaches whichever succeed to the block's video object, then reports through the
 * callback.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.ECBlockType
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfoRequest
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

class PetECAdBlockDataLoader(
    private val blockId: String,
    private val type: Int,
    private var serviceKey: String
) :
    AbstractBlockDataLoader<PetECBlockInfo>() {
    /**
     * Set before the video data is added, and it points to the same object as the response data,
     * so the fields added later also appear through blockInfo.
     */
    private var blockInfo: PetECBlockInfo? = null

    fun getServiceKey(): String {
        return serviceKey
    }

    fun setServiceKey(key: String) {
        this.serviceKey = key
    }

    override fun getBlockType(): Int {
        return type
    }

    override fun getBlockId(): String {
        return blockId
    }

    /**
     * Each call starts a new fetch in launchScope; the given callback is used only for this load
     * and is not stored.
     */
    override fun setCallback(callback: IDataLoaderCallback) {
        val httpService = PetLiveFeedNetClient.service
        launchScope.launch {
            val res = httpService.fetchPetECBlockInfo(
                PetECBlockInfoRequest().apply {
                    // The user is taken from the manager's current service key, not from this
                    // loader's serviceKey field.
                    userId = BlockDataLoaderManager.currentServiceKey
                }
            ).awaitHiResponse()
            Logger.debugWithTag(
                "DataLoader",
                "PetECAdBlockDataLoader data, type = $type result = ${res.isSuccess}"
            )
            // Nothing is reported when processResponse rejects the response or the data is null,
            // so the callback is never called in those cases.
            if (processResponse(res)) {
                Logger.debugWithTag(
                    "DataLoader",
                    "PetECAdBlockDataLoader result = ${res.data}, ${res.data?.javaClass}"
                )
                val data = res.data
                data?.let {
                    blockInfo = res.data
                    // Non-video blocks are reported straight away with status 0 and skip both
                    // follow-up requests.
                    if (data.type != ECBlockType.VIDEO) {
                        callback.onLoaderResult(
                            serviceKey,
                            blockId,
                            0,
                            this@PetECAdBlockDataLoader,
                            blockInfo
                        )
                        return@launch
                    }
                    val videoObj = data.videoObj
                    // With no video object the id falls back to an empty string, and both
                    // follow-up requests are still sent with it.
                    val videoId = videoObj?.videoId ?: ""
                    val detailRes = httpService.fetchUserFeedDetail(
                        UserFeedDetailRequest(
                            userId = BlockDataLoaderManager.currentServiceKey,
                            userFeedId = videoId
                        )
                    ).awaitHiResponse()
                    // If the detail request fails, feedDetail is left as it was and loading goes
                    // on.
                    if (detailRes.isSuccess) {
                        data.videoObj?.feedDetail = detailRes.data
                    }
                    // This request is sent whether or not the detail request succeeded.
                    val petRes = httpService.feedUserData(
                        UserFeedDataRequest(
                            userId = BlockDataLoaderManager.currentServiceKey,
                            id = videoId
                        )
                    ).awaitHiResponse()
                    if (petRes.isSuccess && petRes.data != null) {
                        try {
                            // Converting to a JSON string and parsing it back turns the untyped
                            // response data into a UserFeedDynamicData.
                            val petDynamicData = JSONObject.parseObject(
                                JSONObject.toJSONString(petRes.data),
                                UserFeedDynamicData::class.java
                            )
                            petDynamicData?.let {
                                // A missing prefer value becomes 0, so readers of the data never
                                // see null here.
                                if (petDynamicData.prefer == null) {
                                    petDynamicData.prefer = 0
                                }
                            }
                            data.videoObj?.feedDynamicData = petDynamicData
                        } catch (e: Exception) {
                            // 转化出错忽略
                        }
                    }
                    // The object reported here is the same block info, now with any video data
                    // added above.
                    callback.onLoaderResult(
                        serviceKey,
                        blockId,
                        0,
                        this@PetECAdBlockDataLoader,
                        blockInfo
                    )
                }
            }
        }
    }
}
