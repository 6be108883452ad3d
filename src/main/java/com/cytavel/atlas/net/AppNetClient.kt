package com.cytavel.atlas.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Gateway services of the app shell, on the platform line. */
object AppNetClient {

    fun <T> create(service: Class<T>): T =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(service)
}
