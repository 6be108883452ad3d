package com.cytavel.httpdns.cache

import org.json.JSONObject

/** One resolved host: its addresses (comma separated) until expiredTime (ms). */
class CacheEntity @JvmOverloads constructor(var host: String, var ipAddress: String? = null) {
    var expiredTime: Long = 0
    /** Whether an expired entry may still be used while it is being refreshed. */
    var isUseExpired: Boolean = false

    fun isExpired(): Boolean = !isUseExpired && expiredTime < System.currentTimeMillis()

    fun readJson(json: JSONObject?) {
        if (json == null) return
        host = json.optString("host", host)
        ipAddress = json.optString("ipAddress").takeIf { it.isNotEmpty() }
        expiredTime = json.optLong("expiredTime")
        isUseExpired = json.optBoolean("isUseExpired")
    }

    fun toJson(): JSONObject = JSONObject()
        .put("host", host)
        .put("ipAddress", ipAddress)
        .put("expiredTime", expiredTime)
        .put("isUseExpired", isUseExpired)
}
