package com.hello.pet.livefeed.base.module

/**
 * The block host: a module posts a [PetModuleData] here and the host hands it to every module.
 */
interface IPetUpdateBlockDataListener {
    fun onUpdateData(petModuleData: PetModuleData)
}
