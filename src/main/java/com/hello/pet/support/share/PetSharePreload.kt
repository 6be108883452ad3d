/*
 * Loads a JSON share config into a key-to-string map and asks MagicCube to preload every value as
 * a url. The config comes from the config center's platform entry, or from a bundled asset when
 * that entry is empty. init stores the application and environment tag once, then starts the load
 * on a new thread. Until that thread publishes the map, the getters and buildUrl see only the
 * map's earlier contents, empty at start. The map is swapped whole through a volatile field rather
 * than edited in place.
 */
package com.hello.pet.support.share

import android.app.Activity
import android.app.Application
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.publicbundle.logger.Logger
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

/**
 * 1、预加载url数据
 * 2、根据当前环境取远程地址
 */
class PetSharePreload {

    companion object {
        const val DOMAIN = "domain"
        const val DOMAIN_FORMAT = "domainFormat"
        const val SHARE_TYPE = "shareType"
        const val SHARE_TYPE_1_1_3 = "shareType_1_1_3"
        const val LIVE_SHARE_TITLE = "liveShareTitle"
        const val DYNAMIC_SHARE_TITLE = "dynamicShareTitle"
        const val MAIN_SUBTITLE_SWITCH = "mainSubtitleSwitch"

        /**
         * Shared instance, so every caller reads the same map and environment tag.
         */
        val instance = PetSharePreload()
    }

    val tag = "PetSharePreload"

    var application: Application? = null

    var activityRef: WeakReference<Activity>? = null

    var insert: IWKInsert? = null


    var insertLoader: IWKInsertLoader? = null

    var envTag: String? = null

    /**
     * Replaced as a whole by preloadUrls, so readers see either the old map or the fully built
     * one.
     */
    @Volatile
    var urlMap = HashMap<String, String>()

    /**
     * Each getter returns an empty string until the config is loaded, or when the key is absent.
     */
    fun getShareType113(): String = urlMap[SHARE_TYPE_1_1_3] ?: ""

    fun getLiveShareTitle(): String = urlMap[LIVE_SHARE_TITLE] ?: ""

    fun getDynamicShareTitle(): String = urlMap[DYNAMIC_SHARE_TITLE] ?: ""

    fun getMainSubtitleSwitch():String = urlMap[MAIN_SUBTITLE_SWITCH] ?: ""


    private fun loadShareConfig(): String? {
        return application?.let {
            try {
                val config = ConfigCenterManager.getInstance().getConfig("platform").getString("share", "")
                Logger.debug("share--> config = $config")
                // A null or empty cloud config falls back to the bundled asset, and any exception
                // yields null.
                if (config.isNullOrEmpty()) {
                    // 云端无配置时读取本地资源
                    val inputStream = it.assets.open("cynorex/platform_share.config")
                    inputStream.run {
                        val buffer = ByteArray(available())
                        read(buffer)
                        close()
                        Log.d(tag, "share--> config from local")
                        // This return exits loadShareConfig itself, not only the run block.
                        return String(buffer)
                    }
                } else {
                    Logger.debug("share--> config from cloud")
                    return config
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * 对外部提供的初始化接口
     */
    fun init(application: Application?, envTag: String) {
        // Only a non-null application blocks later calls, so passing null lets a later call
        // initialise again.
        if (this.application != null) {
            return
        }
        this.application = application
        this.envTag = envTag
        Thread {
            preloadUrls(this)
        }.start()
    }

    /**
     * 加载
     */
    private fun preloadUrls(share: PetSharePreload) {
        // Builds on a copy so readers never see a half-filled map.
        val loaded = HashMap(share.urlMap)
        try {
            val settingStr = share.loadShareConfig()
            // Returning here still runs finally, which reassigns the unchanged copy.
            if (settingStr == null) {
                return
            }
            val urlList = ArrayList<String>()
            val settingJson = JSONObject.parseObject(settingStr)
            val entries = settingJson.entries
            for (entry in entries) {
                // A non-string value throws here; the catch keeps entries already added and skips
                // preloading.
                val value = entry.value as String
                urlList.add(value)
                loaded[entry.key] = value
                Logger.debugWithTag(tag, "preload url = ${entry.value}")
            }
            MagicCube.preloadUrls(urlList)
        } catch (ignore: Exception) {
        } finally {
            // Published even after a failure, so earlier entries survive.
            urlMap = loaded
        }
    }

    /**
     * 根据当前环境获取对应的host+path
     */
    fun buildUrl(key: String): String {
        val urlFormat = urlMap[key]
        // For envTag "pro" the key is ignored and the domain entry is returned. Otherwise the
        // stored format is filled with envTag, so "%s-share" with "test" gives "test-share", and a
        // missing key gives an empty string.
        return when (envTag) {
            "pro" -> {
                urlMap[DOMAIN] ?: ""
            }
            else -> {
                val fullUrl = String.format(urlFormat ?: "", envTag)
                fullUrl
            }
        }
    }
}
