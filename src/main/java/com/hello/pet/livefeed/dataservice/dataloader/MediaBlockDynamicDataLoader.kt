/*
 * Fetches a block's dynamic feed data and keeps a copy on the loader. The response data is
 * serialized to JSON with fastjson and parsed back as UserFeedDynamicData, then stored through
 * setDynamicData, and a null prefer is replaced by 0. The callback then gets the stored value
 * rather than the raw response data.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.alibaba.fastjson.JSONObject
import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.BlockDataLoaderManager
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.UserFeedDataRequest
import com.hello.pet.support.servicemanager.processResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.launch

class MediaBlockDynamicDataLoader(
  private val blockId: String,
  private val type: Int,
  var serviceKey: String
) : AbstractBlockDataLoader<UserFeedDynamicData>() {

  /**
   * Holds the last value parsed. It is not cleared before a new request, so a failed or empty
   * response reports whatever was stored earlier, or null.
   */
  private var dynamicData: UserFeedDynamicData? = null

  override fun getBlockId() = blockId

  override fun getBlockType() = type


  fun setDynamicData(data: UserFeedDynamicData?) {
    dynamicData = data
  }

  fun getDynamicData(): UserFeedDynamicData? {
    return dynamicData
  }

  @Suppress("DuplicatedCode")
  override fun setCallback(callback: IDataLoaderCallback) {
    val api = PetLiveFeedNetClient.service
    launchScope.launch {
      val response = api.feedUserData(UserFeedDataRequest(BlockDataLoaderManager.currentServiceKey, blockId)).awaitHiResponse()
      Logger.debugWithTag(
        "DataLoader",
        "getUserFeedDynamic data, block id = $blockId, type = $type result = ${response.isSuccess}"
      )
      if (processResponse(response)) {
        Logger.debugWithTag("DataLoader", "getUserFeedDynamic result = ${response.data}, ${response.data?.javaClass}")
        response.data?.also { data ->
          try {
            // Round-tripping through JSON produces a new UserFeedDynamicData object instead of
            // reusing the response object. If serializing or parsing throws, the empty catch
            // swallows it and dynamicData keeps its earlier value.
            val newData = JSONObject.toJSONString(data)
            setDynamicData(JSONObject.parseObject(newData, UserFeedDynamicData::class.java))
            dynamicData?.also {
              // A null prefer becomes 0, and an existing value is kept.
              if (it.prefer == null) {
                it.prefer = 0
              }
            }
          } catch (e: Exception) {
          }
        }
      }

      // Sends the stored field, not response.data.
      callback.onLoaderResult(serviceKey, blockId, 0, this@MediaBlockDynamicDataLoader, dynamicData)
    }
  }
}
