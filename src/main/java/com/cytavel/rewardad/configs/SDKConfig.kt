/*
 * Process-wide holder for the installed RewardOptions, with helpers to read its values and to run
 * code on the main thread; every read falls back to default options while none are set.
 */
package com.cytavel.rewardad.configs

import android.os.Handler
import android.os.Looper
import com.cytavel.rewardad.configs.module.SDKType

/**
 * Desc:SDK 全局配置
 */
internal object SDKConfig {

    var options: RewardOptions? = null
    internal var mainHandler = Handler(Looper.getMainLooper())

    private val orCreateOptions: RewardOptions
        get() {
            // Defaults are built fresh on each read and never stored into options.
            return options ?: RewardOptions.Builder().build()
        }

    val isDebugMode: Boolean
        get() = orCreateOptions.debugMode

    val csjAppId: String
        get() = getAppId(SDKType.TYPE_CSJ) ?: "YOUR_CSJ_APP_ID"

    fun getAppId(sdkType: SDKType): String? {
        return orCreateOptions.appIds?.get(sdkType.type)
    }

    fun runOnMain(block: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            block()
        } else {
            mainHandler.post {
                block()
            }
        }
    }
}
