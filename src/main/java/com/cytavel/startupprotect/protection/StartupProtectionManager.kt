package com.cytavel.startupprotect.protection

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * Startup protection: holds the application, whether it is a debug build and the protection's
 * own settings; counts a black screen (a crash before the first screen showed).
 */
object StartupProtectionManager {
    private var application: Application? = null
    private var debug = false

    @JvmStatic
    fun init(application: Application, debug: Boolean) {
        this.application = application
        this.debug = debug
    }

    @JvmStatic
    fun getApplication(): Application? = application

    @JvmStatic
    fun isDebug() = debug

    @JvmStatic
    fun getAppVersion(): String? = application?.let {
        try {
            it.packageManager.getPackageInfo(it.packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getConfigStorage(): SharedPreferences =
        application!!.getSharedPreferences("startup_protection", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBlackScreenCount(): Int = getConfigStorage().getInt(KEY_BLACK_SCREEN, 0)

    @JvmStatic
    fun handleBlackScreen() {
        if (application == null) return
        getConfigStorage().edit().putInt(KEY_BLACK_SCREEN, getBlackScreenCount() + 1).apply()
        Log.w("StartupProtection", "black screen during ${StartupProtectionWatcher.stage}")
    }

    private const val KEY_BLACK_SCREEN = "black_screen_count"
}

/** Whether automatic protection (the crash bandage) is on; off unless enabled. */
object StartupProtectionConfig {
    private var autoProtection = false

    @JvmStatic
    fun isAutoProtectionEnabled() = autoProtection

    @JvmStatic
    fun setAutoProtectionEnabled(enabled: Boolean) {
        autoProtection = enabled
    }
}

/** Records the exceptions protection saw (type 0 uncaught, 1 bandaged). */
object StartupProtectionTracer {
    @JvmStatic
    fun traceException(e: Throwable, type: Int) {
        Log.e("StartupProtection", "exception type $type", e)
    }
}
