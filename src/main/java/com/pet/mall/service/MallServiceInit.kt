/*
 * Registers and looks up the mall data service under the key "MALL_DATESERVICE" in
 * PetServiceManager, creating it on demand if init was not called first.
 */
package com.pet.mall.service

import android.content.Context
import com.hello.pet.support.servicemanager.IPetDataService
import com.hello.pet.support.servicemanager.PetServiceManager

internal object MallServiceInit {
    /**
     * Registers a fresh PetMallDataService under the key each time it is called; context is not
     * read.
     */
    fun init(context: Context) {
        PetServiceManager.register(
            "MALL_DATESERVICE",
            PetMallDataService() as IPetDataService
        )
    }

    /**
     * Java callers reach this as mallServiceOrNew(), and each access repeats the lookup.
     */
    @get:JvmName("mallServiceOrNew")
    val mallService: IPetMallDataService
        get() = getMallService()

    /**
     * The entry under the key must be a PetMallDataService or null, since the cast would fail
     * otherwise. When the entry is null, a new instance is registered and then returned.
     */
    fun getMallService(): IPetMallDataService {
        return PetServiceManager.get("MALL_DATESERVICE") as PetMallDataService?
            ?: PetMallDataService().also {
                PetServiceManager.register("MALL_DATESERVICE", it as IPetDataService)
            }
    }
}
