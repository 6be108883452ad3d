package com.pet.circle.main.api

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Retrofit holder of the post-card (publish) services, on the gateway's PET business type.
 */
class MTRetrofit private constructor() {

    fun <T> getService(clazz: Class<T>): T =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(clazz)

    companion object {
        private val INSTANCE by lazy { MTRetrofit() }

        @JvmStatic
        fun instance(): MTRetrofit = INSTANCE
    }
}
