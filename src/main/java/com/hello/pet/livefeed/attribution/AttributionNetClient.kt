/*
 * Singleton that creates API interfaces from FetchManager's shared Retrofit instances.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object AttributionNetClient {

    private inline fun <reified T> createService(baseUrl: String): T {
        return FetchManager.getManager().getRetrofit(baseUrl).create(
                T::class.java
        )
    }
    /**
     * Uses the Retrofit bound to the platform biz type rather than a base URL given by the caller.
     */
    fun getAttributionService():AttributionService {
        return FetchManager.getManager().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(AttributionService::class.java)
    }

}
