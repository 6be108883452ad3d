/*
 * Fetches the detail data for one block and hands it to a loader callback. Calling setCallback
 * launches a coroutine on launchScope that builds a request from the cached IP, the last known
 * coordinates and the fine-location permission state. It then awaits the network response and
 * passes its data to the callback.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetBlockApplyCatHeroDetailRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.servicemanager.processResponse
import com.hello.pet.support.utils.LocationUtils
import com.cytavel.magiccube.utils.toSafeString
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

/**
 * serviceKey is mutable and is only read when the result is delivered, so a value assigned before
 * the response arrives is the one reported.
 */
class ApplyCatHeroBlockDataLoader(
    private val blockId: String,
    private val type: Int,
    var serviceKey: String
) : AbstractBlockDataLoader<PetBlockApplyCatHeroDetail>() {

    override fun getBlockType(): Int {
        return type
    }

    override fun getBlockId(): String {
        return blockId
    }

    var loadState = 0

    override fun setCallback(callback: IDataLoaderCallback) {
        Logger.debugWithTag("DataLoaderFunding", "start load type = $type, block id = $blockId")
        val netService: PetLiveFeedService = PetLiveFeedNetClient.service
        // setCallback returns before the request is sent; the callback is invoked later from this
        // coroutine.
        launchScope.launch {
            val req = PetBlockApplyCatHeroDetailRequest()
            BlockDataLoaderManager.currentServiceKey.toSafeString()
            req.ip = PetLocationCache.getIp()
            // When no location is known, latitude and longitude stay unset on the request.
            LocationManager.getInstance().latLng?.let {
                req.latitude = it.latitude
                req.longitude = it.longitude
            }
            // Sent as the string "1" only when an app context exists and fine-location permission
            // is granted; a null context yields "0".
            req.authorizedState =
                if (PetBaseConfig.appContext?.let { LocationUtils.hasFineLocationPermission(it) } == true) "1" else "0"
            val service = netService.fetchPetBlockApplyCatHeroDetail(req)
            val resp = service.awaitHiResponse()
            Logger.debugWithTag(
                "DataLoaderFunding",
                "getFundingOrderDetailData, block id = $blockId, type = $type result = ${resp.isSuccess}"
            )
            // Success here only controls this log line; the callback below runs either way.
            if (processResponse(resp) && resp.data != null) {
                Logger.debugWithTag(
                    "DataLoaderFunding",
                    "getFundingOrderDetailData result = ${resp.data}, ${resp.data?.javaClass}"
                )
            }
            // The status argument is fixed at 0 whatever the outcome, and data can be null when
            // the call failed.
            callback.onLoaderResult(serviceKey,
                blockId,
                0,
                this@ApplyCatHeroBlockDataLoader,
                resp.data
            )
        }
    }
}
