package com.cytavel.component.cache

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import com.cytavel.component.cache.contract.HelloCacheOptions
import com.cytavel.component.cache.db.CacheDatabase
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheModel
import com.cytavel.component.cache.db.entity.ContentModel
import com.cytavel.component.cache.utils.HelloCacheUtils
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Keeps HelloCache entries: disk entries in the Room cache table (read through a memory copy),
 * memory-only entries in a map. Async calls run on one worker thread and answer on the main thread.
 */
internal object HelloCacheManager {

    private lateinit var dao: CacheDao
    private val memory = ConcurrentHashMap<String, CacheModel>()
    private val spaceStrategies = ConcurrentHashMap<HelloCacheDataSpace, String>()
    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(context: Context, config: HelloCacheConfig) {
        HelloCacheUtils.logEnable = config.logEnable
        dao = CacheDatabase.getDatabase(context).getCacheDao()
    }

    private fun id(key: String, space: HelloCacheDataSpace, subKey: String?) = "${space.name}|${subKey ?: ""}|$key"

    fun putValue(key: String, space: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)?): Boolean {
        val ext = function?.invoke() ?: HelloCacheExtInfo()
        val id = id(key, space, ext.subKey)
        if (value == null) {
            return remove(key, space) { ext }
        }
        val model = CacheModel().apply {
            this.id = id
            this.key = key
            spaceName = space.name
            subKey = ext.subKey
            version = ext.version
            strategies = ext.strategies ?: spaceStrategies[space]
            content = ContentModel.of(value)
            updateTime = Date()
        }
        return try {
            if (ext.cacheOptions == HelloCacheOptions.HelloCacheOptionsDisk) dao.insert(model) else dao.deleteById(id)
            memory[id] = model
            HelloCacheUtils.log("put $id")
            true
        } catch (e: Exception) {
            HelloCacheUtils.log("put $id failed: $e")
            false
        }
    }

    /** The stored value as the type it was put as; null when missing or of another version. */
    fun getValue(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?): Any? {
        val ext = function?.invoke() ?: HelloCacheExtInfo()
        val id = id(key, space, ext.subKey)
        val model = memory[id] ?: try {
            dao.get(id)?.also { memory[id] = it }
        } catch (e: Exception) {
            HelloCacheUtils.log("get $id failed: $e")
            null
        } ?: return null
        if (ext.version != null && ext.version != model.version) return null
        return model.content.toValue()
    }

    /** Removes the one entry of the key (and the ext info's subKey). */
    fun remove(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?): Boolean {
        val id = id(key, space, function?.invoke()?.subKey)
        val inMemory = memory.remove(id) != null
        return try {
            dao.deleteById(id) > 0 || inMemory
        } catch (e: Exception) {
            inMemory
        }
    }

    /** Deletes every entry of the key in the space, whatever its subKey. */
    fun delete(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?): Boolean {
        val inMemory = memory.entries.removeIf { it.value.key == key && it.value.spaceName == space.name }
        return try {
            dao.deleteByKey(space.name, key) > 0 || inMemory
        } catch (e: Exception) {
            inMemory
        }
    }

    /** Entries put in the space from now on without their own strategies get this one. */
    fun setStrategy(space: HelloCacheDataSpace, strategy: String) {
        spaceStrategies[space] = strategy
    }

    /** Clears the entries of the key in the space, or the whole space when no key is given. */
    fun clear(space: HelloCacheDataSpace, key: String?, callback: ((Boolean) -> Unit)?) {
        async(callback) {
            if (key != null) {
                delete(key, space, null)
            } else {
                memory.entries.removeIf { it.value.spaceName == space.name }
                dao.deleteBySpace(space.name)
                true
            }
        }
    }

    /** Clears the entries of the space tagged with these strategies. */
    fun clearAll(space: HelloCacheDataSpace, strategies: String, callback: ((Boolean) -> Unit)?) {
        async(callback) {
            val inMemory = memory.entries.removeIf { it.value.spaceName == space.name && it.value.strategies == strategies }
            try {
                dao.deleteByStrategies(space.name, strategies) > 0 || inMemory
            } catch (e: Exception) {
                inMemory
            }
        }
    }

    fun putValueAsync(key: String, space: HelloCacheDataSpace, value: Any?, function: (() -> HelloCacheExtInfo?)?, callback: ((Boolean) -> Unit)?) =
        async(callback) { putValue(key, space, value, function) }

    fun getValueAsync(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?, callback: ((Any?) -> Unit)?) =
        async(callback) { getValue(key, space, function) }

    fun removeAsync(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?, callback: ((Boolean) -> Unit)?) =
        async(callback) { remove(key, space, function) }

    fun deleteAsync(key: String, space: HelloCacheDataSpace, function: (() -> HelloCacheExtInfo?)?, callback: ((Boolean) -> Unit)?) =
        async(callback) { delete(key, space, function) }

    private fun <T> async(callback: ((T) -> Unit)?, work: () -> T) {
        worker.execute {
            val result = work()
            if (callback != null) mainHandler.post { callback(result) }
        }
    }
}
