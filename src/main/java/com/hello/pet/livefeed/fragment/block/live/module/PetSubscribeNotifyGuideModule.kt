/*
 * Listens for the "subscribe_pet_house_success" notification and opens the subscribe dialog
 * through PetFindMapDialogManager, built from the module's context.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.ViewGroup
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.utils.PetFindMapDialogManager

class PetSubscribeNotifyGuideModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    override fun fetchModuleName(): String {
        TODO("Not yet implemented")
    }

    override fun fetchContentViewLayoutId(): Int {
        TODO("Not yet implemented")
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        TODO("Not yet implemented")
    }

    override fun realOnResume() {
        TODO("Not yet implemented")
    }

    override fun realOnPause() {
        TODO("Not yet implemented")
    }

    override fun onDestroyView() {
        TODO("Not yet implemented")
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Any other data type is ignored, and the null check on context is what guards the !! on
        // the next line.
        if (petModuleData.dataType == "subscribe_pet_house_success" && context != null) {
            PetFindMapDialogManager(context!!).showSubscribeDialog()
        }
    }

}
