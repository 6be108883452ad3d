package com.hello.petplayer

import android.util.Log

/** Logging of the pet player module under one tag. */
object LogUtils {
    private const val TAG = "PetPlayer"

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun log(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun getStackTrace(throwable: Throwable): String = Log.getStackTraceString(throwable)
}
