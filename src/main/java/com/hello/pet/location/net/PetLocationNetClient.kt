/*
 * Creates Retrofit service proxies from the shared gateway FetchManager; the location service
 * comes from the Retrofit instance that is keyed by the pet business type.
 */
package com.hello.pet.location.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 获取retrofit
 *
 *
 */
object PetLocationNetClient {

    /**
     * 获取service
     */
    private inline fun <reified T> createApi(s: String): T {
        val retrofit = FetchManager.getInstance().getRetrofit(s)
        return retrofit.create(T::class.java)
    }

    fun getLocationService(): PetLocationService {
        val bizType = BizTypeEnum.PET.bizType
        return FetchManager.getInstance().getRetrofit(bizType).create(PetLocationService::class.java)
    }

}
