package com.cytavel.httpdns.cache

import java.util.HashMap

/** Where resolved hosts are kept between runs (a JSON file or the dns database). */
interface BeaconDiskHelper {
    fun getCacheMap(): HashMap<String, CacheEntity>
    fun saveEntity(entity: CacheEntity)
    fun removeEntity(entity: CacheEntity)
    fun clear()
}
