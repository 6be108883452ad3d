/*
 * Builds Retrofit service proxies on the gateway's PET business Retrofit. The create and
 * createService methods only delegate to getService.
 */
package com.cytavel.userbundle.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/** Retrofit services of the user module, on the app's gateway. */
object UserNetClient {
    val instance: UserNetClient get() = this

    /**
     * Each call asks FetchManager for the Retrofit and creates a new proxy; nothing is cached
     * here.
     */
    @JvmStatic
    fun <T> getService(service: Class<T>): T = FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(service)

    @JvmStatic
    fun <T> create(service: Class<T>): T = getService(service)

    @JvmStatic
    fun <T> createService(service: Class<T>): T = getService(service)
}
