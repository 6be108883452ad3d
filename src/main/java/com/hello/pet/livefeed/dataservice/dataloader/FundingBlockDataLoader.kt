/*
 * Loads the funding order detail for one block. setCallback builds a UserFundingOrderDetailRequest
 * from the block id, the manager's current service key, the last known location and the refresh
 * flag. It awaits the request inside launchScope and hands response.data to the callback, so the
 * result arrives later rather than during setCallback. setRefreshFlag has to be called before
 * setCallback for the onlyRefresh marker to reach the request.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserFundingOrderDetailRequest
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.magiccube.utils.isNotEmpty
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

class FundingBlockDataLoader(
  private val blockId: String,
  private val type: Int,
  var serviceKey: String
) : AbstractBlockDataLoader<PetUserFundingDetail>() {

  /**
   * Only the value 1 changes the request, by setting onlyRefresh; any other value leaves that
   * field untouched. The coroutine reads it when it runs, so it must be set before setCallback.
   */
  private var refreshFlag = 0

  override fun getBlockId() = blockId

  override fun getBlockType() = type

  fun setRefreshFlag(value: Int) {
    refreshFlag = value
  }

  fun getRefreshFlag(): Int {
    return refreshFlag
  }

  /**
   * 用户众筹订单详情
   */
  @Suppress("DuplicatedCode")
  override fun setCallback(callback: IDataLoaderCallback) {
    Logger.debugWithTag("DataLoaderFunding", "start load type = $type, block id = $blockId")
    val api = PetLiveFeedNetClient.service
    launchScope.launch {
      val request = UserFundingOrderDetailRequest(blockId)
      if (refreshFlag == 1) {
        request.onlyRefresh = 1
      }
      // The user id comes from the manager's shared current key, not from this loader's
      // serviceKey. With an empty key the field keeps its request default.
      if (BlockDataLoaderManager.currentServiceKey.isNotEmpty()) {
        request.userId = BlockDataLoaderManager.currentServiceKey
      }
      // Coordinates are sent only when a location is available; when getLatLng returns null the
      // request goes out without them.
      LocationManager.getInstance().getLatLng()?.also {
        request.latitude = it.latitude
        request.longitude = it.longitude
      }
      val response = api.fetchUserFundingOrderDetail(request).awaitHiResponse()
      Logger.debugWithTag(
        "DataLoaderFunding",
        "getFundingOrderDetailData, block id = $blockId, type = $type result = ${response.isSuccess}"
      )
      // This check only controls logging; the data is passed on below whether or not it succeeds.
      if (processResponse(response) && response.data != null) {
        Logger.debugWithTag(
          "DataLoaderFunding",
          "getFundingOrderDetailData result = ${response.data}, ${response.data.javaClass}"
        )
      }
      // Fires for every completed request and carries null when the response has no data. The
      // result is keyed by the constructor's serviceKey, not the manager key sent in the request.
      callback.onLoaderResult(serviceKey, blockId, 0, this@FundingBlockDataLoader, response.data)
    }
  }
}
