package com.cytavel.magiccube.utils

/** Runs the block; what it throws is printed and dropped. */
inline fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/** Tries a block that reads a value; on failure the value keeps its fallback. */
inline fun applyFallback(block: () -> Unit) = runSafely(block)
