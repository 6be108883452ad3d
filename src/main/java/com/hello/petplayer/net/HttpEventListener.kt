/*
 * An OkHttp event listener that stamps the start time of a call and logs its URL when the call
 * ends or fails; an ended call also logs the elapsed milliseconds.
 */
package com.hello.petplayer.net

import com.hello.petplayer.LogUtils
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/** Logs how long each video HTTP call takes, from start to end or failure. */
class HttpEventListener : EventListener() {
    private var startNs = 0L

    override fun callStart(call: Call) {
        startNs = System.nanoTime()
    }

    override fun callEnd(call: Call) {
        // Nanoseconds divided by 1,000,000 give whole milliseconds; for example, 250,400,000 ns is
        // logged as 250 ms.
        LogUtils.debug("video http ${call.request().url()} took ${(System.nanoTime() - startNs) / 1_000_000} ms")
    }

    override fun callFailed(call: Call, ioe: IOException) {
        LogUtils.error("video http ${call.request().url()} failed: ${ioe.message}")
    }

    companion object {
        /**
         * The factory gives every call a new listener, so each call's start stamp sits in its own
         * instance.
         */
        @JvmField
        val FACTORY = EventListener.Factory { HttpEventListener() }
    }
}
