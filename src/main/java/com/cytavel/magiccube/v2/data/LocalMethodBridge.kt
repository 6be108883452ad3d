/*
 * Maps a fixed set of local method names to device, app, user, location and environment values.
 * Each non-null result is wrapped in a SafeMap, and anything else falls back to
 * Constants.emptyMap. Two extension helpers also measure size and emptiness the same way across
 * Kotlin collections, org.json and fastjson containers, and strings.
 */
package com.cytavel.magiccube.v2.data

import android.os.Build
import com.cytavel.deviceinfo.DeviceMeta
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.ext.logD
import com.cytavel.networking.http.core.FetchProxy
import java.util.Locale

object LocalMethodBridge {
    fun resolve(methodName: String): SafeMap {
        var value: Any? = null
        // Unknown names leave value null. The appContext!! lookups throw if
        // StyleManager.appContext is unset, and the user and location managers are nullable, so
        // those entries can also resolve to null.
        when (methodName) {
            "platform" -> value = "Android"
            "deviceModel" -> value = Build.MODEL
            "systemCode" -> value = FetchProxy.config.systemCode
            "version" -> value = DeviceMeta.getInstance(StyleManager.appContext!!).appVersion

            "osv" -> value = DeviceMeta.getInstance(StyleManager.appContext!!).osVersion
            "userToken" -> value = MagicCube.starter.userManager?.getUserToken()
            "adCode" -> value = MagicCube.starter.locationManager?.getAdCode()
            "cityCode" -> value = MagicCube.starter.locationManager?.getCityCode()
            "env" -> value = EnvironmentManger.getInstance().envTag.lowercase(Locale.getDefault())
            "timestamp" -> value = System.currentTimeMillis()
        }

        ("LocalMethodBridge >> Local.$methodName == $value").logD()

        return if (value != null) SafeMap(value) else Constants.emptyMap
    }

    fun Any?.sizeOf(): Int {
        // Strings count characters, and any other type, including null, yields 0.
        return when (this) {
            is List<*> -> this.size
            is Map<*, *> -> this.size
            is org.json.JSONObject -> this.length()
            is org.json.JSONArray -> this.length()
            is com.alibaba.fastjson.JSONObject -> this.size
            is com.alibaba.fastjson.JSONArray -> this.size
            is String -> this.length
            else -> 0
        }
    }

    fun Any?.isEmptyValue(): Boolean {
        // Unlike sizeOf, an unrecognised non-null value counts as non-empty, so a number such as 0
        // returns false.
        if (this == null) return true
        return when (this) {
            is List<*> -> this.isEmpty()
            is Map<*, *> -> this.isEmpty()
            is org.json.JSONObject -> this.length() == 0
            is org.json.JSONArray -> this.length() == 0
            is com.alibaba.fastjson.JSONObject -> this.size == 0
            is com.alibaba.fastjson.JSONArray -> this.size == 0
            is String -> this.length == 0
            else -> false
        }
    }
}
