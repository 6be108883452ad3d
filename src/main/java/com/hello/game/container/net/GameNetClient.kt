/*
 * Builds Retrofit service proxies from the shared FetchManager gateway, and hands out the game
 * service bound to the Retrofit instance for the PET business type.
 */
package com.hello.game.container.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

object GameNetClient {

    private inline fun <reified T> createApi(bizType: String): T {
        return FetchManager.getInstance().getRetrofit(bizType)
            .create(T::class.java)
    }

    /**
     * 网关请求.
     */
    fun getNetService() = createApi<GameNetService>(BizTypeEnum.PET.bizType)
}
