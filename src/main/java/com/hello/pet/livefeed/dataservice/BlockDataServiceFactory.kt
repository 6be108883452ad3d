/*
 * Builds a BlockDataMainService from a build config and registers it with PetServiceManager, then
 * looks it up again by the key that registration returned.
 */
package com.hello.pet.livefeed.dataservice

import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.support.servicemanager.PetServiceManager

object BlockDataServiceFactory {
    /**
     * 根据 BlockBuildConfig 生成 BlockDataService 并注册，返回对应的 key
     */
    fun registerService(config: BlockBuildConfig): String {
        return PetServiceManager.registerDataService("BLOCK_DATASERVICE", BlockDataMainService(config.pageSize, config.liveCacheSize, config.type))
    }

    /**
     * 根据注册 BlockDataService 返回的 key 获取对应的 BlockDataService
     */
    fun getService(key: String): IBlockDataService? {
        // A null lookup stays null, but a non-null object of another type throws
        // ClassCastException.
        return PetServiceManager.getDataService(key) as IBlockDataService?
    }
}
