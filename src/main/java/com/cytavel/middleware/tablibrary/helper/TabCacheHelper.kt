/*
 * Stores two JSON blobs in one named preferences store through SPHandle: a list of guids already
 * shown, and the last saved TabInfoEntity. The guid list is parsed into config on the first
 * isGuidShown or addGuid call and then served from memory. addGuid writes the whole list back on
 * every change. Tab info is not held in memory: getTabInfo parses it from storage on each call.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.TabInfoConfig
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

internal object TabCacheHelper {

    private const val spName = "CACHE_TAB_INFO_SP"
    private const val showKey = "CACHE_TAB_ITEM_SHOW_KEY"
    private const val infoKey = "CACHE_TAB_INFO_KEY"
    private const val maxGuidCount = 100

    /**
     * Assigned only while null, so once a parse succeeds, later calls never re-read showKey from
     * storage.
     */
    private var config: TabInfoConfig? = null

    /**
     * 当前的guid是否有曝光
     */
    fun isGuidShown(context: Context?, guid: String?): Boolean {
        if (context == null || guid == null) {
            return false
        }
        if (config == null) {
            config =
                JsonUtils.fromJson(
                    SPHandle.getNamed(context, spName).getString(showKey),
                    TabInfoConfig::class.java
                )
        }
        // A config whose guidList is null counts as not shown.
        config?.apply { return guidList?.contains(guid) ?: false }
        return false
    }

    /**
     * 添加展示结束过的guid
     */
    fun addGuid(context: Context?, guid: String?) {
        if (context == null || guid == null) {
            return
        }
        if (config == null) {
            config =
                JsonUtils.fromJson(
                    SPHandle.getNamed(context, spName).getString(showKey),
                    TabInfoConfig::class.java
                )
        }
        // The fallback object is not assigned to config, so the next call parses storage again and
        // sees what this call writes.
        val informationConfig = config ?: TabInfoConfig()
        // A duplicate guid returns before any trimming or write, so the order of existing entries
        // is kept.
        if (informationConfig.guidList?.contains(guid) == true) {
            return
        }
        // Drops the oldest entries once the size reaches maxGuidCount, so after the add the list
        // holds at most maxGuidCount entries.
        while ((informationConfig.guidList?.size ?: 0) >= maxGuidCount) {
            informationConfig.guidList?.removeAt(0)
        }
        informationConfig.guidList?.add(guid)

        // When config was loaded, informationConfig is that same object, so memory and storage
        // hold the same list after this write.
        SPHandle.getNamed(context, spName)
            .putString2(showKey, JsonUtils.toJson(informationConfig))
    }

    fun getTabInfo(context: Context?): TabInfoEntity? {
        return readTabInfo(context)
    }

    /**
     * Returns null when context is null or nothing is stored under infoKey.
     */
    private fun readTabInfo(context: Context?): TabInfoEntity? {
        context?.apply {
            val string = SPHandle.getNamed(this, spName).getString(infoKey)
            string?.apply {
                return JsonUtils.fromJson(string, TabInfoEntity::class.java)
            }
        }
        return null
    }

    fun saveTabInfo(context: Context?, tabInfo: TabInfoEntity?) {
        if (context == null || tabInfo == null) {
            return
        }
        SPHandle.getNamed(context, spName)
            .putString2(infoKey, JsonUtils.toJson(tabInfo))
    }
}
