/*
 * Keeps an in-memory map of cached host entries that is backed by one JSON file, whose path comes
 * from BeaconConfig. The map is loaded lazily on first access: the file is read, each host's
 * object becomes a CacheEntity, and expired entries are dropped. If parsing fails, the file is
 * deleted. Every save or removal rewrites the whole file from the current map.
 */
package com.cytavel.httpdns.cache

import android.text.TextUtils
import com.cytavel.httpdns.utils.FileUtils
import org.json.JSONObject
import java.util.HashMap

internal class SimpleDiskHelper : BeaconDiskHelper {


    override fun getCacheMap(): HashMap<String, CacheEntity> {
        return cacheList
    }

    override fun saveEntity(entity: CacheEntity) {
        cacheList[entity.host] = entity
        val jsonRawString = toJson()
        FileUtils.writeFile(cacheFilePath, jsonRawString)
    }

    private val cacheFilePath = BeaconConfig.cacheFilePath ?: ""

    private val cacheList by lazy {
        HashMap<String, CacheEntity>().also {
            // This throws on first access to the map, not at construction, when no cache file path
            // is configured.
            if (TextUtils.isEmpty(cacheFilePath)) throw NullPointerException("CACHE_FILE_PATH must not be empty if you  use  SimpleDiskHelper")
            val strJson = FileUtils.readFile(cacheFilePath)
            parseEntries(strJson, it)
        }
    }

    // Fills the map that is being built; the lazy cache itself is not yet available here.
    private fun parseEntries(jsonStr: String, map: HashMap<String, CacheEntity>) {
        try {
            val json = JSONObject(jsonStr)
            val iterator = json.keys()
            while (iterator.hasNext()) {
                val hostName = iterator.next()
                val content = json.optJSONObject(hostName)
                val host = content?.optString("host") ?: ""
                val entity = CacheEntity(host)
                entity.readJson(content)
                if (!entity.isExpired()) {
                    map[hostName] = entity
                }
            }
        } catch (e: Exception) {
            // Malformed content throws away the file, but entries already added to the map before
            // the error stay in it.
            FileUtils.deleteFile(cacheFilePath)
        }

    }

    private fun toJson(): String {
        val json = JSONObject()
        for ((key, value) in cacheList) {
            json.put(key, value.toJson())
        }
        return json.toString()
    }

    /**
     * Only the file is deleted; the in-memory map keeps its entries, so a later save writes them
     * back out.
     */
    override fun clear() {
        FileUtils.deleteFile(cacheFilePath)
    }

    override fun removeEntity(entity: CacheEntity) {
        if (cacheList[entity.host] != null) {
            cacheList.remove(entity.host)
            val jsonRawString = toJson()
            FileUtils.writeFile(cacheFilePath, jsonRawString)
        }

    }


}
