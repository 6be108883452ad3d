package com.cytavel.component.cache.sparrow.model

/** A cache call's parameters from the Flutter side; spaceName and cacheOptions are enum ordinals. */
class CacheItem {
    var key: String = ""
    var spaceName: Int = 0
    var value: Any? = null
    var subKey: String? = null
    var version: String? = null
    var strategies: String? = null
    var cacheOptions: Int = 0
}
