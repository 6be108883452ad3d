package com.cytavel.startupprotect.grey

import com.cytavel.startupprotect.protection.StartupProtectionManager

/**
 * A grey message hits when the app's version lies in its [fromVersion, toVersion] range
 * (dotted numbers compared part by part; a missing bound is open).
 */
object StartupGreyProcessor {
    @JvmStatic
    fun isGreyHit(message: StartupGreyMessage): Boolean {
        if (message.fromVersion == null && message.toVersion == null) return false
        val version = StartupProtectionManager.getAppVersion() ?: return false
        val from = message.fromVersion
        val to = message.toVersion
        return (from == null || compare(version, from) >= 0) && (to == null || compare(version, to) <= 0)
    }

    @JvmStatic
    fun compare(a: String, b: String): Int {
        val x = a.split('.', '-').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.', '-').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
