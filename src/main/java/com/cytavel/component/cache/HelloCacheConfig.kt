package com.cytavel.component.cache

/** Settings given to HelloCache.init: logEnable prints the cache's log lines. */
class HelloCacheConfig @JvmOverloads constructor(var logEnable: Boolean = false)
