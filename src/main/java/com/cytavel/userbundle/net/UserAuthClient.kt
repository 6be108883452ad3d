package com.cytavel.userbundle.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Retrofit services of the sign-in (captcha / auth) gateway. */
object UserAuthClient {
    @JvmStatic
    fun <T> getService(service: Class<T>): T = FetchManager.getInstance().getRetrofit(BizTypeEnum.AUTH.bizType).create(service)

    @JvmStatic
    fun <T> create(service: Class<T>): T = getService(service)
}
