/*
 * Picks the concrete block loader for a block from its numeric block type and, for type 5, from
 * its template key. The NORMAL and ENTER_BLOCK strategies map the same types to partly different
 * loaders. ENTER_BLOCK returns null for any block that has no specific loader, and any other
 * strategy also gets null. The manager then binds a scope and a callback onto whatever is
 * returned.
 */
package com.hello.pet.livefeed.dataservice.dataloader.core

import com.hello.pet.livefeed.dataservice.dataloader.ApplyCatHeroBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.CatHouseBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.FundingBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.MediaBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.MediaBlockDynamicDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.NormalBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.PetECAdBlockDataLoader
import com.hello.pet.livefeed.dataservice.dataloader.RecommendCatHouseBlockDataLoader
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

object BlockDataLoaderFactory {


    /**
     * Returns null rather than throwing when no loader fits, so callers must null-check. If data
     * is null, the type-1 flowTag is null, type 4 falls back to blockID and type 5 takes its
     * default branch.
     */
    fun createLoader(blockID: String, blockType: Int,
                     data: BlockRoomData?, serviceKey: String, strategy: LoaderStrategy = LoaderStrategy.NORMAL) : AbstractBlockDataLoader<*>? {

        if (strategy == LoaderStrategy.NORMAL) {
            return when (blockType) {
                1 -> {
                    val params = HashMap<String, Any?>()
                    // The flowTag entry is always put, so when recommendTagId is null the map
                    // holds the key with a null value.
                    params["flowTag"] = data?.recommendTagId
                    CatHouseBlockDataLoader(blockID, blockType, serviceKey, extraMap = params)
                }
                2, 3 -> {
                    // In NORMAL, media types 2 and 3 share the plain media loader, while
                    // ENTER_BLOCK uses the dynamic variant instead.
                    MediaBlockDataLoader(blockID, blockType, serviceKey)
                }
                // Example: with fundingDetail.id = "f1" the loader gets "f1", and with an empty id
                // or a null detail it gets blockID.
                4 -> {
                    // 众筹详情 id 不为空时优先使用
                    FundingBlockDataLoader(data?.fundingDetail?.id?.takeIf { it.isNotEmpty() } ?: blockID, blockType, serviceKey)
                }
                // Template keys are matched exactly, and an unknown key or null data yields the
                // generic NormalBlockDataLoader here.
                5 -> {
                    if (data?.templateKey == "applyCatHouse") {
                        ApplyCatHeroBlockDataLoader(blockID, blockType, serviceKey)
                    } else if (data?.templateKey == "recommendOfSubCatHouse") {
                        RecommendCatHouseBlockDataLoader(blockID, blockType, serviceKey)
                    } else if (data?.templateKey == "eCommerceAdvertising") {
                        PetECAdBlockDataLoader(blockID, blockType, serviceKey)
                    } else {
                        NormalBlockDataLoader(blockID, blockType, serviceKey)
                    }
                }
                else -> {
                    // Any block type outside 1 to 5 also gets the generic loader under NORMAL.
                    NormalBlockDataLoader(blockID, blockType, serviceKey)
                }
            }
        }

        if (strategy == LoaderStrategy.ENTER_BLOCK) {
            return when (blockType) {
                1 -> {
                    val params = HashMap<String, Any?>()
                    params["flowTag"] = data?.recommendTagId
                    // This is the same as NORMAL, except that the loader is built with loadMsg =
                    // true.
                    CatHouseBlockDataLoader(blockID, blockType, serviceKey, loadMsg = true, extraMap = params)
                }
                2, 3 -> {
                    MediaBlockDynamicDataLoader(blockID, blockType, serviceKey)
                }
                4 -> {
                    // 众筹详情 id 不为空时优先使用
                    FundingBlockDataLoader(data?.fundingDetail?.id?.takeIf { it.isNotEmpty() } ?: blockID, blockType, serviceKey)
                }
                5 -> {
                    if (data?.templateKey == "applyCatHouse") {
                        ApplyCatHeroBlockDataLoader(blockID, blockType, serviceKey)
                    } else if (data?.templateKey == "recommendOfSubCatHouse") {
                        RecommendCatHouseBlockDataLoader(blockID, blockType, serviceKey)
                    } else if (data?.templateKey == "eCommerceAdvertising") {
                        PetECAdBlockDataLoader(blockID, blockType, serviceKey)
                    } else {
                        // Unlike NORMAL there is no generic fallback here, so an unknown template
                        // key gives null.
                        null
                    }
                }
                else -> {
                    null
                }
            }
        }

        // Reached only for a strategy other than NORMAL or ENTER_BLOCK, since both of those
        // branches return.
        return null
    }



}
