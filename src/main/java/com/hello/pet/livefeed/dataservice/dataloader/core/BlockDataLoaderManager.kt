/*
 * Keeps a per-service cache of block data and drives the loaders that fill it. syncBlockData
 * stores or reuses a block's room data under its unique key and, when the cached state allows,
 * attaches a factory-made loader whose results return here through onLoaderResult.
 * handleLoaderResult then updates the cached state and, when the state becomes 0, writes the
 * loaded detail into the cached BlockRoomData and notifies the registered callback.
 * refreshCacheData instead creates loaders that report to a caller-supplied callback. All state
 * lives in the one shared instance and in plain HashMaps, with no locking.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.dataloader.FundingBlockDataLoader
import com.hello.pet.livefeed.dataservice.model.BlockCacheModel
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CatHouseDetail
import com.hello.pet.livefeed.dataservice.model.PetBlockApplyCatHeroDetail
import com.hello.pet.livefeed.dataservice.model.PetECBlockInfo
import com.hello.pet.livefeed.dataservice.model.PetRecommendCatHouseData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.PetUserFundingDetail
import com.cytavel.publicbundle.logger.Logger
import kotlinx.coroutines.CoroutineScope

class BlockDataLoaderManager private constructor() : IDataLoaderCallback {

    companion object {

        /**
         * This is the lower bound for a new cache entry's messagePageSize.
         */
        const val DEFAULT_MESSAGE_PAGE_SIZE = 20
        val instance = BlockDataLoaderManager()

        var currentServiceKey: String = ""
    }

    /**
     * The outer key is the service key and the inner key is the block's uniqueKey. Inner maps are
     * created lazily by syncBlockData and dropped whole by removeServiceCache.
     */
    val blockCache = HashMap<String, HashMap<String, BlockCacheModel>>()

    /**
     * Receives (blockId, uniqueKey, block type or 0, loaded data) after a loader result moves a
     * cache entry to state 0. Only one callback is held, and registering a new one replaces it.
     */
    var callback: Function4<String, String, Int, Any?, Unit>? = null

    fun registerCallback(callback: Function4<String, String, Int, Any?, Unit>) {
        this.callback = callback
    }


    /**
     * Returns null both when the service has no map and when the id is absent from it.
     */
    fun getCachedBlock(serviceKey: String, id: String) : BlockCacheModel? {
        if (blockCache[serviceKey] == null) {
            return null
        }
        return blockCache[serviceKey]!![id]
    }

    fun removeServiceCache(serviceKey: String) {
        blockCache.remove(serviceKey)
    }

    fun getServiceCache(serviceKey: String): HashMap<String, BlockCacheModel>? {
        return blockCache[serviceKey]
    }

    /**
     * Returns null for null input. Otherwise it returns the BlockRoomData already cached under
     * data.uniqueKey, after calling copyStaticRoomData with the incoming data, or else the
     * incoming object itself, which becomes the cached one. Either way, the returned object is the
     * one that later loader results write into.
     */
    fun syncBlockData(serviceKey: String, data: BlockRoomData?, scope: CoroutineScope) : BlockRoomData? {
        if (data == null) {
            return null
        }
        var result: BlockRoomData? = data
        val id = data.uniqueKey
        if (blockCache[serviceKey] == null) {
            blockCache[serviceKey] = hashMapOf()
        }
        val map = blockCache[serviceKey]
        var cacheModel = map!![id]
        val messageList = data.messageList
        // For an existing entry the cached object is returned, and the details already loaded into
        // it stay in place.
        if (cacheModel != null) {
            // 获取最新的数据
            result = cacheModel.data
            result?.copyStaticRoomData(data)
        } else {
            cacheModel = BlockCacheModel()
            // 消息默认不传进去，存入缓存
            if (messageList != null) {
                // The message list is swapped for a fresh empty list and refilled through
                // CatHouseChatManager.appendMessages, so the cached data does not share the
                // caller's list instance.
                data.messageList = arrayListOf()
                CatHouseChatManager.appendMessages(data.messageList!!, messageList)
            }
            cacheModel.serviceKey = serviceKey
            cacheModel.data = data
            cacheModel.blockId = data.localBlockId
            cacheModel.blockType = data.type
            // 缓存最大消息数 -- 而不是最小
            if (data.messageList != null) {
                // The page size is the initial message count but never below
                // DEFAULT_MESSAGE_PAGE_SIZE: 7 messages give 20 and 35 give 35. With no list, the
                // entry keeps BlockCacheModel's default.
                cacheModel.messagePageSize = data.messageList!!.size
                if (cacheModel.messagePageSize < DEFAULT_MESSAGE_PAGE_SIZE) {
                    cacheModel.messagePageSize = DEFAULT_MESSAGE_PAGE_SIZE
                }
            }
            Logger.debugWithTag("DataService", "default message page size = ${cacheModel.messagePageSize}")
            // 为数据回来后通知UI回调做准备
            map[id] = cacheModel
        }

        // 需要调用这个接口来提前占位，防止因为异步导致重复new 请求
        if (cacheModel.state == 3 || cacheModel.state == 1) {
            // A loader is created only in state 1 or 3. State 2, set below once a loader is
            // attached, stops a repeated sync for the same key from creating another one. The
            // loader is built from the cached data, not from the incoming argument.
            val loader = BlockDataLoaderFactory.createLoader(cacheModel.blockId, data.type, cacheModel.data, serviceKey)
            if (loader != null) {
                // This must equal the cache key id, because handleLoaderResult finds the entry by
                // it.
                loader.uniqueKey = id
                loader.bindScope(scope)
                loader.setCallback(this)
                cacheModel.state = 2
            }
        }
        return result
    }

    /**
     * Creates a loader for an existing cache entry with the given strategy, but the loader reports
     * to the passed callback, and its uniqueKey is not set. Unless that callback is this manager,
     * neither the cache state nor the registered callback is touched. Nothing happens for a null
     * model or null data, and ENTER_BLOCK may produce no loader at all.
     */
    fun refreshCacheData(serviceKey: String, model: BlockCacheModel?, callback: IDataLoaderCallback, scope: CoroutineScope,
                         isEnterRoom: Int = 0, strategy: LoaderStrategy = LoaderStrategy.NORMAL) {
        Logger.debugWithTag("enterroom", "refreshCacheData, id = ${model?.blockId}")
        if (model == null || model.data == null) {
            return
        }
        val loader = BlockDataLoaderFactory.createLoader(model.blockId, model.data!!.type, model.data, serviceKey, strategy)
        loader?.bindScope(scope)
        // Only funding loaders receive the isEnterRoom flag.
        if (loader is FundingBlockDataLoader) {
            loader.setRefreshFlag(isEnterRoom)
        }
        loader?.setCallback(callback)
    }

    private fun handleLoaderResult(
        serviceKey: String, id: String, type: Int,
        loader: AbstractBlockDataLoader<*>, data: Any?) {
        // The lookup uses loader.uniqueKey, not the id argument, and results for keys absent from
        // this service's cache are dropped.
        val cacheModel = blockCache[serviceKey]?.get(loader.uniqueKey)
        if (cacheModel != null) {
            Logger.debugWithTag("DataService", "BlockDataLoaderManager, cache loader finish, start to notify -  $id, $cacheModel, type = ${cacheModel.blockType}, old state = ${cacheModel.state}, new state = $type, $this")
            // The type argument is the new state. A repeated report of the same state does
            // nothing, and only a change to 0 writes data and notifies.
            if (cacheModel.state != type) {
                cacheModel.state = type
                // 数据加载完成后写回缓存
                if (cacheModel.state == 0) {
                    // Branches on the cached block type, treating a null cached data as type 1.
                    // Each as? cast yields null for a mismatched result, which then overwrites the
                    // field, while a null result leaves the field as it was.
                    when (cacheModel.data?.type ?: 1) {
                        1 -> {
                            data?.let {
                                cacheModel.data?.catHouseDetail = (it as? CatHouseDetail?)
                            }
                        }
                        2, 3 -> {
                            data?.let {
                                cacheModel.data?.feedDetail = (it as? PetUserFeedDetail?)
                            }
                        }
                        4 -> {
                            data?.let {
                                cacheModel.data?.fundingDetail = (it as? PetUserFundingDetail?)
                            }
                        }
                        5 -> {
                            when {
                                cacheModel.data?.templateKey == "applyCatHouse" -> {
                                    data?.let {
                                        cacheModel.data?.applyCatHeroDetail = (it as? PetBlockApplyCatHeroDetail?)
                                    }
                                }
                                cacheModel.data?.templateKey == "recommendOfSubCatHouse" -> {
                                    data?.let {
                                        cacheModel.data?.recommendCatHouseDetail = (it as? PetRecommendCatHouseData?)
                                    }
                                }
                                cacheModel.data?.templateKey == "eCommerceAdvertising" -> {
                                    data?.let {
                                        cacheModel.data?.petECAdDetail = (it as? PetECBlockInfo?)
                                        // Advertising blocks also copy the video's feedDetail and
                                        // feedDynamicData onto the block, mirroring the fields
                                        // that types 2 and 3 fill.
                                        cacheModel.data?.feedDetail = cacheModel.data?.petECAdDetail?.videoObj?.takeIf {
                                            cacheModel.data != null && cacheModel.data?.petECAdDetail != null
                                        }?.feedDetail
                                        cacheModel.data?.feedDynamicData = cacheModel.data?.petECAdDetail?.videoObj?.feedDynamicData
                                    }
                                }
                                else -> {
                                }
                            }
                        }
                        else -> {
                            // Types outside 1 to 5 store no data and only record the state in
                            // lastNotifyUIState.
                            cacheModel.lastNotifyUIState = cacheModel.state
                        }
                    }

                    // The callback gets the cached block type, or 0 when the cached data is null.
                    callback?.invoke(id, loader.uniqueKey, cacheModel.data?.type ?: 0, data)
                }
            }
        }
    }

    override fun onLoaderResult(
        serviceKey: String, blockId: String, type: Int,
        loader: AbstractBlockDataLoader<*>, data: Any?) {
        // Results from loaders attached in syncBlockData arrive here, because that method sets
        // this manager as their callback.
        handleLoaderResult(serviceKey, blockId, type, loader, data)
    }
}
