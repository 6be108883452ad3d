/*
 * Wraps an arbitrary value and offers lenient conversions. The numeric getters accept numbers or
 * parseable text, the map and list getters use safe casts, and failures come back as null rather
 * than exceptions. The OrEmpty variants return fresh empty collections when the cast fails.
 */
package com.cytavel.magiccube.v2.data

class SafeMap(val value: Any?) {

    fun asString(): String? {
        return when (value) {
            null -> null
            is String -> value
            else -> value.toString()
        }
    }

    private fun asNumberOrNull(): Number? {
        return when (value) {
            is Number -> value
            else -> null
        }
    }

    fun asLong(): Long? = safeInvoke {
        // Numbers convert with Kotlin's narrowing rules, so 3.9 gives 3. Other values go through
        // toString, so "12" gives 12 and "1.5" gives null.
        when (value) {
            null -> null
            is Number -> asNumberOrNull()?.toLong()
            else -> asString()?.toLongOrNull()
        }
    }

    fun asInt(): Int? = safeInvoke {
        when (value) {
            null -> null
            is Number -> asNumberOrNull()?.toInt()
            else -> asString()?.toIntOrNull()
        }
    }

    fun asFloat(): Float? = safeInvoke {
        when (value) {
            null -> null
            is Number -> asNumberOrNull()?.toFloat()
            else -> asString()?.toFloatOrNull()
        }
    }

    fun asDouble(): Double? = safeInvoke {
        when (value) {
            null -> null
            is Number -> asNumberOrNull()?.toDouble()
            else -> asString()?.toDoubleOrNull()
        }
    }

    fun asBoolean(): Boolean? = safeInvoke {
        // Non-Boolean values compare their text case-insensitively with "true", so "TRUE" gives
        // true and anything else, such as "1", gives false.
        when (value) {
            null -> null
            is Boolean -> value
            else -> asString()?.toBoolean()
        }
    }

    fun asMap(): Map<*, *>? {
        return value as? Map<*, *>
    }

    fun asList(): List<*>? {
        return value as? List<*>
    }

    fun asHashMap(): HashMap<*, *>? {
        return value as? HashMap<*, *>
    }

    fun asMutableMap(): MutableMap<*, *>? {
        return value as? MutableMap<*, *>
    }

    /**
     * A failed cast returns a new empty HashMap on each call, not a shared instance.
     */
    fun mapOrEmpty(): Map<*, *> = this.asMap() ?: HashMap<Any, Any>()

    fun listOrEmpty(): List<*> = asList() ?: ArrayList<Any?>()

    override fun toString(): String {
        return "<SafeMap:${value}>"
    }

    private fun <T> safeInvoke(function: () -> T?): T? {
        return try {
            function.invoke()
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }
}
