/*
 * Builds the pet mall's network API: a Retrofit instance chosen by business type creates a proxy
 * for the mall service interface, which callers use to post mall requests.
 */
package com.pet.mall.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

internal object MallNetClient {
    /**
     * Asks FetchManager for the Retrofit set up for bizType and has it create a proxy implementing
     * T, so T must be a Retrofit-annotated interface.
     */
    private inline fun <reified T> service(bizType: String): T {
        return FetchManager.getInstance().getRetrofit(bizType).create(T::class.java)
    }

    fun fetchMineService(): MallNetService {
        return service(BizTypeEnum.PET.bizType)
    }
}
