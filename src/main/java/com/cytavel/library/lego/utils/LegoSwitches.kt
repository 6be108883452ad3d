package com.cytavel.library.lego.utils

import android.net.Uri
import com.cytavel.configcenterclient.ConfigCenterManager

/** The card engine's switches, read from the "Platform" config of the config center (off when absent). */
internal fun isSwitchOn(key: String): Boolean =
    ConfigCenterManager.getInstance().getConfig("Platform").getBoolean(key, false)

internal fun isFeatureOn(key: String): Boolean = isSwitchOn(key)

internal fun isFeatureEnabled(key: String): Boolean = isSwitchOn(key)

/** An A/B switch of one page: "<key>_<pageKey>" when set, else the key alone. */
internal fun isAbTestEnabled(key: String, pageKey: String): Boolean =
    ConfigCenterManager.getInstance().getConfig("Platform").getBoolean("${key}_$pageKey", isSwitchOn(key))

/** A query parameter of the page's link, "" when absent. */
fun Uri?.getUrlParam(name: String): String = this?.getQueryParameter(name) ?: ""

/** All query parameters of the page's link (the first value of each). */
fun Uri?.getUrlParams(): Map<String, Any> {
    val uri = this ?: return emptyMap()
    val map = HashMap<String, Any>()
    uri.queryParameterNames.forEach { name -> uri.getQueryParameter(name)?.let { map[name] = it } }
    return map
}

/** Runs [action] unless a guarded click ran within the last 500 ms. */
internal fun singleClick(action: () -> Unit) = preventFastClick(action)
