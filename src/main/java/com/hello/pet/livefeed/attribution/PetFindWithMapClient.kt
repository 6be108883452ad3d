/*
 * Creates the find-with-map Retrofit service from the shared gateway FetchManager. Each
 * getFindWithMapService call fetches the Retrofit tied to the PET business type and builds a fresh
 * proxy from it.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetFindWithMapClient {
    private inline fun <reified T> createService(url: String): T {
        val retrofit = FetchManager.getInstance().getRetrofit(url)
        return retrofit.create(T::class.java)
    }

    fun getFindWithMapService(): PetFindWithMapService {
        // getRetrofit receives this business type string as its url argument.
        val baseUrl = BizTypeEnum.PET.bizType
        val retrofit = FetchManager.getInstance().getRetrofit(baseUrl)
        return retrofit.create(PetFindWithMapService::class.java)
    }
}
