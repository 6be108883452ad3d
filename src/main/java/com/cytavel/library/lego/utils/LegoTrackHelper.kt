/*
 * Each method builds one HiUBT event and passes it to track. trackError also writes the error to
 * the local log first. trackException is trackError with scene "exception" and an empty message.
 */
package com.cytavel.library.lego.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent

/** The card engine's tracking: errors and failures as custom events, card exposures as expose events. */
object LegoTrackHelper {

    fun track(event: String, params: Map<String, String>) {
        HiUBT.getInstance().track(CustomUbtEvent("lego $event $params", "lego"))
    }

    fun trackError(scene: String, msg: String, e: Throwable) {
        logDefault("error", scene, msg, e)
        HiUBT.getInstance().track(CustomUbtEvent("lego $scene $msg ${e.javaClass.simpleName}: ${e.message}", "legoError"))
    }

    fun trackException(e: Throwable) = trackError("exception", "", e)

    fun trackExpose(categoryId: String, pageId: String, moduleId: String, businessInfo: Map<*, *>?) {
        // businessInfo is sent as its toString() text, or "" when it is null.
        HiUBT.getInstance().track(ExposeEvent(categoryId, pageId, moduleId, businessInfo?.toString() ?: "", 1))
    }
}
