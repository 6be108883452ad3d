package com.cytavel.userbundle.config

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * The login page's one-tap trace: log lines gathered while the strategy is picked, sent as one event,
 * and a report of the screen shown.
 */
object ThirdPartyAuthConfig {
    private val logs = mutableListOf<String>()

    @JvmStatic
    fun addLog(log: String) {
        synchronized(logs) { logs.add(log) }
    }

    @JvmStatic
    fun uploadLog() {
        val text = synchronized(logs) { logs.joinToString(";").also { logs.clear() } }
        if (text.isEmpty()) return
        HiUBT.getInstance().track(BasePointUbtEvent("user_onelogin_log", "usr").apply { putBusinessInfo("log", text) })
    }

    @JvmStatic
    fun pageReport(page: String) {
        HiUBT.getInstance().track(BasePointUbtEvent("user_login_page", "usr").apply { putBusinessInfo("page", page) })
    }
}
