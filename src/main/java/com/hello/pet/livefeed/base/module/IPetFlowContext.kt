/*
 * Host contract a feed block gives its view modules: activity, context, root view, block
 * positions, tab index, ad source and the shared block data service.
 */
package com.hello.pet.livefeed.base.module

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData

interface IPetFlowContext {
    fun fetchActivity(): Activity?
    fun fetchContext(): Context?
    fun fetchCurrentBlockPosition(): Int?

    /**
     * block 传来的数据
     */
    fun fetchCurrentBlockData(): BlockRoomData?
    fun fetchBlockDataService(): IBlockDataService?
    fun fetchBlockPosition(): Int
    fun fetchRootView(): FrameLayout
    fun fetchIsDestroyView(): Boolean
    fun fetchTabIndex(): Int?
    fun fetchAdSource(): String?
    fun isCurrentBlockPosition(): Boolean?

    fun fetchBaseUbtMap(): HashMap<String, String>? =null
}
