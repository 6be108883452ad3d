/*
 * Loads a recommended cat house block by its id and passes the response data to the caller's
 * callback. setCallback starts a coroutine that requests the detail, using the block id as the cat
 * house id, and logs the outcome. It then reports whether or not the request succeeded. The status
 * field is only stored and read through its getter and setter, and loading does not use it.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetBlockRecommendCatHouseDetailRequest
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.magiccube.utils.safeString
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

/**
 * 推荐的小猫屋
 */
class RecommendCatHouseBlockDataLoader(
    private val blockId: String,
    private val type: Int,
    private var serviceKey: String
) : AbstractBlockDataLoader<PetRecommendCatHouseData>() {

    /**
     * Starts at 0 and changes only through setStatus.
     */
    private var status = 0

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

    fun setStatus(status: Int) {
        this.status = status
    }

    fun getStatus(): Int {
        return this.status
    }

    override fun setCallback(callback: IDataLoaderCallback) {
        Logger.debugWithTag("DataLoaderFunding", "start load type = $type, block id = $blockId")
        val httpService = PetLiveFeedNetClient.service
        launchScope.launch {
            val res = httpService.fetchPetBlockRecommendCatHouseDetail(
                PetBlockRecommendCatHouseDetailRequest().apply {
                    // The block id is used as the cat house id, so each loader instance stands for
                    // one cat house.
                    catHouseId = blockId
                    userId = BlockDataLoaderManager.currentServiceKey.safeString()
                }
            ).awaitHiResponse()
            Logger.debugWithTag(
                "DataLoaderFunding",
                "getFundingOrderDetailData, block id = $blockId, type = $type result = ${res.isSuccess}"
            )
            val data = res.data
            // This check decides only whether the success log line is written; it does not affect
            // the callback below.
            if (processResponse(res) && data != null) {
                Logger.debugWithTag(
                    "DataLoaderFunding",
                    "getFundingOrderDetailData result = ${res.data}, ${data.javaClass}"
                )
            }
            // Always called, with status 0, even when the request failed; the data passed may then
            // be null, so callers must handle a null result.
            callback.onLoaderResult(
                serviceKey,
                blockId,
                0,
                this@RecommendCatHouseBlockDataLoader,
                res.data
            )
        }
    }

}
