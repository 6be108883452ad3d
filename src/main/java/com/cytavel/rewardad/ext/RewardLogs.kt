/*
 * Thin wrappers over android.util.Log that tag every message "RewardAd"; logMessage logs at info
 * level, as logInfo does.
 */
package com.cytavel.rewardad.ext

import android.util.Log

private const val TAG = "RewardAd"

fun logDebug(message: String) {
    Log.d(TAG, message)
}

fun logInfo(message: String) {
    Log.i(TAG, message)
}

fun logWarn(message: String) {
    Log.w(TAG, message)
}

fun logError(message: String) {
    Log.e(TAG, message)
}

fun logMessage(message: String) {
    Log.i(TAG, message)
}
