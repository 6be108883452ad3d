package com.hello.pet.livefeed.repo

import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Gives the live-feed gateway service, built from the Retrofit registered for the PET business type.
 */
object PetLiveFeedNetClient {

    val service: PetLiveFeedService
        get() = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(PetLiveFeedService::class.java)
}
