/*
 * Placeholder loader for blocks with nothing to fetch. setCallback answers at once, without
 * launching a coroutine, with null data keyed by this loader's serviceKey and block id.
 */
package com.hello.pet.livefeed.dataservice.dataloader

import com.hello.pet.livefeed.dataservice.dataloader.core.AbstractBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.core.IDataLoaderCallback

/**
 * 啥都不加载
 *
 * */
class NormalBlockDataLoader(private val blockId: String, private val type: Int, var serviceKey: String) :
    AbstractBlockDataLoader<Any>() {
  override fun getBlockId() = blockId

  override fun getBlockType() = type

  override fun setCallback(callback: IDataLoaderCallback) {
    callback.onLoaderResult(serviceKey, blockId, 0, this, null)
  }
}
