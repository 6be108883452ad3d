/*
 * Small helpers: a blank-string fallback and a block runner that swallows failures.
 */
package com.cytavel.rewardad.ext

inline fun String?.orDefault(default: String?): String {
    // e.g. "  ".orDefault(null) gives "" and null.orDefault("x") gives "x".
    return if (this.isNullOrBlank()) default ?: "" else this
}

inline fun runSafely(block: () -> Any): Any? {
    return try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}
