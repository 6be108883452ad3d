package com.cytavel.advertbundle.ubt

import com.cytavel.bundlelibrary.ubt.UbtUtil

/** Marketing attribution: reports a conversion (e.g. "market_register") for the user's guid. */
object AttributionEventHelper {
    @JvmStatic
    fun addAttributionEvent(eventName: String, guid: String?) {
        UbtUtil.addPlatformCustomEvent("attribution_$eventName", hashMapOf("guid" to (guid ?: "")))
    }
}
