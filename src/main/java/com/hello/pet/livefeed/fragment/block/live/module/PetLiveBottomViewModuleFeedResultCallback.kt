/*
 * Result handler for a subscribe request from the live bottom view. A result equal to 1 counts as
 * success and updates the current block. Every call, success or not, ends by asking the module to
 * refresh block data.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.module.PetModuleData

internal class PetLiveBottomViewModuleFeedResultCallback(private val module: PetLiveBottomViewModule) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        // it is Any?, so only a boxed Int 1 matches; a Long 1L, the string "1" or null skip
        // straight to the refresh notice.
        if (it == 1) {
            module.toast("订阅猫屋成功")
            // A null current block is skipped, and the success notice and list refresh below still
            // run.
            module.fetchCurrentBlockData()?.also { block ->
                block.subscribeFlag = true
            }
            val moduleData = PetModuleData()
            moduleData.dataType = "click_feed_auto_subscribe_success"
            module.notifyData(moduleData)
            PetLiveTabServiceInstance.dispatchCatListRefresh(0, hashMapOf("pageName" to "", "isStayPosition" to "true"))
        }
        val moduleData = PetModuleData()
        moduleData.dataType = "subscribe_refresh_block_data"
        module.notifyData(moduleData)
    }
}
