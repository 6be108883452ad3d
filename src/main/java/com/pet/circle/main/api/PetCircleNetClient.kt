package com.pet.circle.main.api

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Gives the circle services the gateway's Retrofit for the PET business type.
 */
object PetCircleNetClient {

    fun <T> service(clazz: Class<T>): T =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(clazz)
}
