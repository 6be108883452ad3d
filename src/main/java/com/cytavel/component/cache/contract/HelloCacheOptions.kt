package com.cytavel.component.cache.contract

/** Where an entry is kept: on disk (kept across starts) or only in memory for this process. */
enum class HelloCacheOptions {
    HelloCacheOptionsDisk,
    HelloCacheOptionsMemory
}
