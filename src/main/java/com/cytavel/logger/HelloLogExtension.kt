/*
 * Sets up logging at startup. It initialises HelloLogCore, reads whether the app is debuggable and
 * reads two config switches. When mpass is enabled, it installs an AppRunLoggerExtension into
 * HiLogger. It adds a console destination to Logger unless the env tag is "pro" and mpass is off.
 */
package com.cytavel.logger

import android.content.Context
import android.util.Log
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.component.logger.Logger
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.logger.destination.AppRunLoggerExtension
import com.cytavel.logger.destination.LoggerConsoleDestination
import com.cytavel.logger.fetcher.HelloLogCore
import com.cytavel.logger.helper.HelloLogConfigHelper
import com.cytavel.logger.utils.Utils

/**
 * 为适配平台定制化的扩展产物
 */
object HelloLogExtension {

    const val PLATFORM_USER_TAG = "platformUser"

    /**
     * Stays false when init gets no context; LoggerConsoleDestination reads it to decide on extra
     * logcat output.
     */
    var debuggable: Boolean = false

    fun init(
        envTag: String,
        context: Context? = null
    ) {
        HelloLogCore.getInstance().init(context);
        context?.let {
            debuggable = Utils.isDebuggable(it)
        }
        val isMpassEnabled: Boolean = HelloLogConfigHelper.isMpassEnabled()
        val isMmapEnable: Boolean = HelloLogConfigHelper.isMmapEnabled()
        // Called after core init; this starts HelloLogCore's 30-second window in which currentMode
        // still reports normal.
        HelloLogCore.getInstance().switchMode(isMmapEnable)
        Log.d(
            HelloLogCore.TAG,
            "HelloLogExtension mpass fetcher " + isMpassEnabled + ", debugable = " + debuggable
                    + ", mmapEnable = " + isMmapEnable
        )
        if (isMpassEnabled) {
            val appRunLoggerExtension = AppRunLoggerExtension()
            // Only the exact tag "pro" counts as production, both here and for the destination
            // below.
            appRunLoggerExtension.isProd = ("pro" == envTag)
            HiLogger.setLogger(appRunLoggerExtension)
            HiLogger.setDebug(false)
            appRunLoggerExtension.start(true);
        }
        if (isMpassEnabled || "pro" != envTag) {
            val destination = LoggerConsoleDestination(LogLevel.DEBUG)
            destination.interceptors.add(JsonLoggerInterceptor())
            // The destination's mmapEnabled flag follows the mpass switch, not the mmap switch.
            destination.mmapEnabled = isMpassEnabled
            destination.prodMode = ("pro" == envTag)
            Logger.addDestination(destination)
        }
    }

}
