package com.cytavel.logger.destination

import android.util.Log
import com.cytavel.android.component.logger.core.ILogger
import com.cytavel.logger.fetcher.HelloLogCore

/**
 * HiLogger's sink once the mPaaS log switch is on: lines go to the app-run log files (tag
 * "apprun") after start(true), and to logcat unless in production.
 */
class AppRunLoggerExtension : ILogger {
    var isProd = false
    private var started = false
    private var release = false

    fun start(enable: Boolean) {
        started = enable
    }

    override fun log(priority: Int, tag: String?, msg: String?, tr: Throwable?) {
        if (release && priority < Log.INFO) return
        var text = "[${tag ?: ""}] ${msg ?: "null"}"
        if (tr != null) text += "\n" + Log.getStackTraceString(tr)
        if (started) HelloLogCore.getInstance().enqueueLog(TAG, text + "\n")
        if (!isProd) Log.println(priority, tag ?: TAG, msg ?: "null")
    }

    override fun setDebugMode(debug: Boolean) {
        release = !debug
    }

    override fun setReleaseMode(release: Boolean) {
        this.release = release
    }

    companion object {
        const val TAG = "apprun"
    }
}
