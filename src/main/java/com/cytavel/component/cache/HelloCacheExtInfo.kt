package com.cytavel.component.cache

import com.cytavel.component.cache.contract.HelloCacheOptions

/**
 * Extra facts of an entry: subKey splits a key (e.g. per user), a stored entry of another version
 * reads as missing, strategies tag the entry (a space's strategy when not given).
 */
class HelloCacheExtInfo {
    var subKey: String? = null
    var version: String? = null
    var strategies: String? = null
    var cacheOptions: HelloCacheOptions = HelloCacheOptions.HelloCacheOptionsDisk
}
