/*
 * Holds module lists read ahead of time from each page's module cache, keyed by page key, so that
 * a later page load can take them once: preload reads and stores the list, and consume hands it
 * over.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IPreLoadDataService
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager

object PreloadModuleData : IPreLoadDataService {

    private val moduleCache: HashMap<String, List<ModuleEntity>> = HashMap()

    /**
     * 预加载模块数据
     *
     * @param context: 上下文
     * @param pageKey: 页面key
     */
    override fun preload(context: Context, pageKey: String) {
        val cacheManager = ModuleCacheManager(context, pageKey)
        val data = cacheManager.readModules()
        moduleCache[pageKey] = data
    }

    /**
     * 消耗模块数据
     *
     * @param pageKey: 页面key
     *
     * @return 模块列表，不存在时为null
     */
    override fun consume(pageKey: String): List<ModuleEntity>? {
        val data = moduleCache[pageKey]
        // Removing the entry after reading it makes each preloaded list usable only once, so a
        // second consume for the same key returns null until preload runs again.
        moduleCache.remove(pageKey)
        return data
    }
}
