/*
 * Fetches the user feed detail for one block and reports it. setCallback launches the request in
 * launchScope, building it from the manager's current service key and the block id. The callback
 * receives response.data once the call returns, so the result arrives after setCallback has
 * already returned.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserFeedDetailRequest
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

/**
 * 1. 单纯加载media block 数据
 * */
@Suppress("SpellCheckingInspection")
class MediaBlockDataLoader(private val blockId: String, private val type: Int, var serviceKey: String) :
    AbstractBlockDataLoader<PetUserFeedDetail>() {
  override fun getBlockId() = blockId

  override fun getBlockType() = type

  @Suppress("DuplicatedCode")
  override fun setCallback(callback: IDataLoaderCallback) {
    val api = PetLiveFeedNetClient.service
    launchScope.launch {
      val response = api.fetchUserFeedDetail(UserFeedDetailRequest(BlockDataLoaderManager.currentServiceKey, blockId)).awaitHiResponse()
      Logger.debugWithTag(
        "DataLoader",
        "getUserFeedDetail, block id = $blockId, type = $type result = ${response.isSuccess}"
      )
      // Success here only decides whether details are logged; it does not filter what reaches the
      // callback.
      if (processResponse(response)) {
        Logger.debugWithTag("DataLoader", "result = ${response.data}, ${response.data?.javaClass}")
        response.data?.also { data ->
          Logger.debugWithTag("DataLoader", "callback $callback")
        }
      }
      // Invoked whatever the outcome, with null when the response carries no data. The key passed
      // is this loader's serviceKey, which can differ from the manager key used in the request.
      callback.onLoaderResult(serviceKey, blockId, 0, this@MediaBlockDataLoader, response.data)
    }
  }
}
