/*
 * Logging helpers that write at verbose, debug or info level under one shared tag.
 */
package com.cytavel.taskcenter.ext

import android.util.Log

private const val TAG = "TaskCenter"

fun logVerbose(message: String) {
    Log.v(TAG, message)
}

fun logDebug(message: String) {
    Log.d(TAG, message)
}

fun logInfo(message: String) {
    Log.i(TAG, message)
}
