/*
 * Builds Retrofit service proxies from the Retrofit instance that FetchManager holds for a given
 * business type, with the pet business type used for PetLiveService.
 */
package com.hello.pet.livefeed.model

import com.hello.pet.livefeed.model.api.PetLiveService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object PetLiveClient {

    /**
     * Generic form of the lookup: the reified type parameter picks which interface Retrofit
     * creates for the given business type string.
     */
    private inline fun <reified T : Any> service(bizType: String): T =
        FetchManager.getInstance().getRetrofit(bizType).create(T::class.java)

    fun fetchPetLiveService(): PetLiveService {
        val bizType = BizTypeEnum.PET.bizType
        return FetchManager.getInstance().getRetrofit(bizType).create(PetLiveService::class.java)
    }



}
