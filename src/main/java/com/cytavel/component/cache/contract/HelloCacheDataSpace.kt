package com.cytavel.component.cache.contract

/** The space a cache entry belongs to; the same key in two spaces is two entries. */
enum class HelloCacheDataSpace {
    HelloCacheDataSpacePlatform
}
