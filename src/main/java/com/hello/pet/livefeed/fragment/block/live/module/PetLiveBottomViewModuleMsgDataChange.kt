/*
 * Forwards message media-info changes to the live bottom module by wrapping the media info, which
 * may be null, in a PetModuleData tagged onMsgMediaInfoChanged; the uuid argument is not passed
 * on.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.fragment.block.msg.BlockSendMsgData
import com.hello.pet.livefeed.fragment.block.msg.IMsgDataChange

internal class PetLiveBottomViewModuleMsgDataChange(private val module: PetLiveBottomViewModule) : IMsgDataChange {
    override fun onMsgMediaInfoChanged(uuid: String, mediaInfo: BlockSendMsgData?) {
        val moduleData = PetModuleData()
        moduleData.dataType = "onMsgMediaInfoChanged"
        moduleData.data = mediaInfo
        module.notifyData(moduleData)
    }
}
