/*
 * Fans OkHttp call events out to a list of listeners, so the single EventListener a client holds
 * can serve several observers added and removed at run time. The list is copy-on-write, so a
 * change made while events are being forwarded does not disturb the loop already running. Only
 * callStart, connectStart, requestBodyEnd, responseBodyEnd, callEnd and callFailed are forwarded;
 * other events keep EventListener's empty defaults.
 */
package com.cytavel.networking.http.core

import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/** One EventListener for the shared client that forwards every call event to the added listeners. */
class InnerEventListenerProxy : EventListener() {
    private val listeners = CopyOnWriteArrayList<EventListener>()

    fun addListener(listener: EventListener) {
        // contains compares by equals, so adding an equal listener again keeps one entry. The
        // check and the add are two separate steps.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: EventListener) {
        listeners.remove(listener)
    }

    /** Drops every listener and keeps only the given one. */
    fun clearListener(listener: EventListener) {
        // Clear and add are two steps, so an event that arrives between them reaches no listener.
        listeners.clear()
        listeners.add(listener)
    }

    override fun callStart(call: Call) = listeners.forEach { it.callStart(call) }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) =
        listeners.forEach { it.connectStart(call, inetSocketAddress, proxy) }

    override fun requestBodyEnd(call: Call, byteCount: Long) = listeners.forEach { it.requestBodyEnd(call, byteCount) }

    override fun responseBodyEnd(call: Call, byteCount: Long) = listeners.forEach { it.responseBodyEnd(call, byteCount) }

    override fun callEnd(call: Call) = listeners.forEach { it.callEnd(call) }

    override fun callFailed(call: Call, ioe: IOException) = listeners.forEach { it.callFailed(call, ioe) }
}
