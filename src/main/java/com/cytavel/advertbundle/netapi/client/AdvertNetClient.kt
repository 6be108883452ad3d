package com.cytavel.advertbundle.netapi.client

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Retrofit services of the operations: marketing activities on the marketing line, positions on the platform line. */
object AdvertNetClient {
    @JvmStatic
    fun <T> getMarketingService(service: Class<T>): T =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.MARKETING.bizType).create(service)

    @JvmStatic
    fun <T> getPlatformService(service: Class<T>): T =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(service)
}
