package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.service.IPreLoadDataService

/** Whether a page shows its cached modules before the network answers, and where they come from. */
class CacheConfig(
    private val cacheEnabled: Boolean = true,
    private val asyncLoad: Boolean = false,
    private val preLoadDataService: IPreLoadDataService? = null
) {
    fun isCacheEnabled() = cacheEnabled
    fun isAsyncLoad() = asyncLoad
    fun getPreLoadDataService() = preLoadDataService
}
