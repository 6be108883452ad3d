/*
 * Exposes the cache through the Sparrow gateway under the service name "cache". Each handler turns
 * the request params into a CacheItem and builds HelloCacheExtInfo from it. It then maps the
 * integer spaceName to a HelloCacheDataSpace by position and forwards to the matching HelloCache
 * call. The result is answered through the entity's callback. Exceptions thrown while parsing or
 * dispatching are caught, logged, and answered with a fallback value, so a malformed request still
 * gets a reply.
 */
package com.cytavel.component.cache.sparrow

import com.google.gson.Gson
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheExtInfo
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.contract.HelloCacheResultCode
import com.cytavel.component.cache.sparrow.model.CacheItem
import com.cytavel.component.cache.utils.HelloCacheUtils
import com.cytavel.hello_cache.HelloCacheResult
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity

@SparrowService("cache")
class HelloCacheSparrowService : BaseSparrowService() {
    private val tag = "HelloCacheSparrowService"
    private var gson = Gson()

    /**
     * Serialising the untyped params map and parsing it back fills CacheItem fields whose names
     * match the param keys.
     */
    private fun parseCacheItem(entity: ServiceEntity): CacheItem {
        val json = gson.toJson(entity.params)
        return gson.fromJson(json, CacheItem::class.java)
    }

    /**
     * A null item yields a default HelloCacheExtInfo; otherwise subKey, version, strategies and
     * the cache option are copied.
     */
    private fun buildExtInfo(item: CacheItem?): HelloCacheExtInfo {
        val info = HelloCacheExtInfo()
        item?.let {
            info.subKey = item.subKey
            info.version = item.version
            info.strategies = item.strategies
            // cacheOptions is a position in HelloCacheOptions, for example 0 selects the first
            // constant. An index out of range throws, and the caller's catch turns that into a
            // fallback reply.
            info.cacheOptions = HelloCacheOptions.values()[item.cacheOptions]
        }
        return info
    }

    /**
     * Shared by all four setters, so the stored value comes from CacheItem.value whatever the
     * method name. The reply is a HelloCacheResult map whose result field carries the success
     * flag.
     */
    private fun setValue(entity: ServiceEntity) {
        try {
            val item = parseCacheItem(entity)
            val extInfo = buildExtInfo(item)
            // The ext info is handed over as a lambda that returns the object already built above.
            HelloCache.putValueAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                item.value,
                { extInfo }
            ) { success ->
                entity.callback.onCallback(HelloCacheResult(result = success).toMap())
            }
        } catch (e: Exception) {
            // On failure the reply uses the UndefinedError ordinal as its code and the exception
            // message, or an empty string. Its result is false.
            entity.callback.onCallback(
                HelloCacheResult(
                    HelloCacheResultCode.HelloCacheResultCodeUndefinedError.ordinal,
                    e.message ?: "",
                    false
                ).toMap()
            )
            HelloCacheUtils.log("flutter call error")
        }
    }

    /**
     * setBool, setInt, setDouble and setString are identical entry points.
     */
    @SparrowMethod("setBool")
    fun setBool(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("setInt")
    fun setInt(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("setDouble")
    fun setDouble(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("setString")
    fun setString(serviceEntity: ServiceEntity) {
        setValue(serviceEntity)
    }

    @SparrowMethod("getBool")
    fun getBool(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val extInfo = buildExtInfo(item)
            // false is passed as the default value, and the result goes back unchanged.
            HelloCache.getBoolAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                false,
                { extInfo }
            ) { result ->
                serviceEntity.callback.onCallback(result)
            }

        } catch (e: Exception) {
            // A failed call replies false, which is the same value as the default above.
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod("getInt")
    fun getInt(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)

            val extInfo = buildExtInfo(item)

            // The int is sent as its string form, for example 42 becomes "42", while null stays
            // null because of the safe call.
            HelloCache.getIntAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                { extInfo }
            ) { result ->
                serviceEntity.callback.onCallback(result?.toString())
            }

        } catch (e: Exception) {
            // Failure replies null, matching the null default passed to getIntAsync.
            serviceEntity.callback.onCallback(null)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod("getDouble")
    fun getDouble(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)

            val extInfo = buildExtInfo(item)

            // Same string conversion as getInt, for example 1.5 becomes "1.5".
            HelloCache.getDoubleAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                { extInfo }
            ) { result ->
                serviceEntity.callback.onCallback(result?.toString())
            }

        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod("getString")
    fun getString(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)

            val extInfo = buildExtInfo(item)

            // The string result, or null, goes back as it is.
            HelloCache.getStringAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                null,
                { extInfo }
            ) { result ->
                serviceEntity.callback.onCallback(result)
            }

        } catch (e: Exception) {
            serviceEntity.callback.onCallback(null)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod("containsValue")
    fun containsValue(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)

            val extInfo = buildExtInfo(item)

            // The result goes back as it is; failure replies false.
            HelloCache.containsValue(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                { extInfo }
            ) { result ->
                serviceEntity.callback.onCallback(result)
            }

        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    @SparrowMethod("removeValue")
    fun removeValue(serviceEntity: ServiceEntity) {
        try {
            val item = parseCacheItem(serviceEntity)
            val extInfo = buildExtInfo(item)

            // The outcome of the removal goes back through the callback; failure replies false.
            HelloCache.removeAsync(
                item.key,
                HelloCacheDataSpace.values()[item.spaceName],
                { extInfo }
            ) { result ->
                serviceEntity.callback.onCallback(result)
            }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }

    /**
     * Reads params directly instead of through CacheItem, because only a data space and a
     * strategies value are needed.
     */
    @SparrowMethod("clearAll")
    fun clearAll(serviceEntity: ServiceEntity) {
        try {
            // The param's string form must be an integer literal: 2 selects index 2, while "2.0"
            // throws and leads to a false reply.
            val spaceName = serviceEntity.params["spaceName"].toString().toInt()
            // When the key is missing, toString on the null value gives the text "null", which is
            // passed on as the strategies value.
            val strategies = serviceEntity.params["strategies"].toString()
            HelloCache.clearAll(HelloCacheDataSpace.values()[spaceName], strategies) { result ->
                serviceEntity.callback.onCallback(result)
            }
        } catch (e: Exception) {
            serviceEntity.callback.onCallback(false)
            HelloCacheUtils.log("flutter call error")
        }
    }
}
