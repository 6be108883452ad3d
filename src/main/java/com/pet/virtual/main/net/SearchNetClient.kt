package com.pet.virtual.main.net

import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * Gateway client of search: a SearchNetService proxy from the PET Retrofit.
 */
object SearchNetClient {
    @JvmStatic
    fun fetchSearchService(): SearchNetService =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(SearchNetService::class.java)
}
