/*
 * Forwards tagged log calls to the initializer from getInitializer(), only while that initializer
 * reports logging enabled; with no initializer, nothing is logged. Also turns epoch millis into a
 * short clock string.
 */
package com.cytavel.library.lego.utils

import com.cytavel.library.lego.getInitializer
import java.text.SimpleDateFormat

internal fun isLogEnabled(): Boolean {
    return getInitializer()?.isLogEnabled() ?: false
}

internal fun logInfo(tag: String, vararg params: Any?) {
    if (!isLogEnabled()) return
    getInitializer()?.logInfo(tag, "${joinParams(params)}")
}

internal fun logDebug(tag: String, vararg params: Any?) {
    if (!isLogEnabled()) return
    getInitializer()?.logDebug(tag, "${joinParams(params)}")
}

internal fun logDefault(vararg params: Any?) {
    if (!isLogEnabled()) return
    getInitializer()?.logDefault("LegoLego", "${joinParams(params)}")
}

/**
 * Each param is followed by one space, so ("a", 1, null) becomes "a 1 null ".
 */
private fun joinParams(params: Array<out Any?>): StringBuilder {
    val sb = StringBuilder()
    params.forEach {
        sb.append("$it ")
    }
    return sb
}

internal fun formatTime(time: Long): String {
    // Zero means no time recorded; any other value is formatted as hours, minutes, seconds and
    // milliseconds.
    if (time == 0L) return "--"
    return SimpleDateFormat("HH:mm:ss SSS").format(time)
}
