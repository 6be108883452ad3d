/*
 * Builds Retrofit service proxies from the gateway's FetchManager, keyed by the pet business type,
 * and calls create each time a service is requested.
 */
package com.hello.pet.support.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetSupportNetClient {
    private inline fun <reified T> createService(url: String): T {
        return FetchManager.getInstance().getRetrofit(url).create(T::class.java)
    }

    fun getPetSupportService(): IPetSupportService {
        return createService(BizTypeEnum.PET.bizType)
    }
}
