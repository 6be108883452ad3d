package com.hello.pet.livefeed.dataservice.dataloader.core

/**
 * Receives a block loader's result: [type] is the load state (0 = loaded), [data] the result or null.
 */
interface IDataLoaderCallback {
    fun onLoaderResult(serviceKey: String, blockId: String, type: Int, loader: AbstractBlockDataLoader<*>, data: Any?)
}
