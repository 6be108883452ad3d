/*
 * Holds the SDK's global settings, an app id per ad platform and a debug flag, built through a
 * fluent Builder whose values the private constructor copies. registerPlatform accepts only the
 * CSJ type and keeps the first non-blank id registered for it.
 */
package com.cytavel.rewardad.configs

import android.util.SparseArray
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.rewardad.ext.logError

/**
 * Desc:SDK 全局配置项
 */
class RewardOptions private constructor(builder: Builder) {

    /**
     * Takes the builder's array reference itself, so a later registerPlatform on the same builder
     * also changes this instance's ids.
     */
    var appIds: SparseArray<String>? = builder.appIds
    var debugMode = builder.debugMode

    class Builder {

        var appIds: SparseArray<String>? = null
        var debugMode: Boolean = false

        fun registerPlatform(plType: SDKType, appId: String): Builder {
            if (!SDKType.isCsj(plType)) {
                logError("${plType.type} Platform not support!")
                return this
            }
            // Ids are keyed by the enum's int type; e.g. registering TYPE_CSJ with "a" and then
            // "b" keeps "a" and only logs the second call, while a blank stored id is replaced.
            val ids = appIds ?: SparseArray()
            val aId = ids.get(plType.type)
            if (aId.isNullOrBlank()) {
                synchronized(this) {
                    ids.put(plType.type, appId)
                }
                appIds = ids
            } else {
                logDebug("${plType.type} Already registered！")
            }
            return this
        }

        fun withDebugMode(debugMode: Boolean): Builder {
            this.debugMode = debugMode
            return this
        }

        fun build(): RewardOptions {
            return RewardOptions(this)
        }
    }
}
