package com.cytavel.magiccube.utils

/** Turns a failure into the short text a load report carries. */
object ExceptionHelper {
    fun getConvertedExceptionInfo(e: Throwable): String {
        val at = e.stackTrace.firstOrNull()?.let { " at $it" } ?: ""
        return "$e$at"
    }
}
