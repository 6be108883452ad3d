package com.hello.pet.livefeed.base.module

import android.os.Bundle
import android.view.View
import com.hello.pet.livefeed.base.PetRoomSubDataType

/**
 * One feature module of a block page, driven by the block fragment's life cycle.
 */
interface IPetViewModule {
    fun fetchModuleName(): String?
    fun onViewCreated(view: View, savedInstanceState: Bundle?)
    fun realOnResume()
    fun realOnPause() {}
    fun onDestroyView() {}
    fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType)
    fun onReceiveNotifyData(petModuleData: PetModuleData)
    fun hide()
    fun show()
}
