package com.cytavel.magiccube.utils

/** Writes into nested maps by a dotted path. */
object MapUtils {

    /** Puts [value] at [path] ("a.b.c"), creating the maps on the way. */
    fun absPut(map: MutableMap<String, Any?>, path: String, value: Any?) {
        val keys = path.split(".").filter { it.isNotBlank() }
        if (keys.isEmpty()) return
        var current = map
        for (key in keys.dropLast(1)) {
            @Suppress("UNCHECKED_CAST")
            current = current[key] as? MutableMap<String, Any?> ?: HashMap<String, Any?>().also { current[key] = it }
        }
        current[keys.last()] = value
    }
}
