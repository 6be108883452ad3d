package com.cytavel.allpay.base.net

import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.FetchManager

/** Pay services on the host's Retrofit (AllPayConfig.retrofit), else the platform gateway's. */
object PayBaseNetClient {
    @JvmStatic
    fun <T> createService(service: Class<T>): T =
        (InitDataHolder.allPayConfig?.retrofit ?: FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType))
            .create(service)
}
