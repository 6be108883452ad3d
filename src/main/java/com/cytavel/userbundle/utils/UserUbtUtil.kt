/*
 * Wraps HiUBT tracking; each method builds one event from its arguments and tracks it immediately.
 * Point events carry pageId and extras as params, while click and page events carry extras as
 * business info. trackPageIn and trackPageOut use the fixed category platform, and trackPageShow
 * and trackPageHide take a category but no extras.
 */
package com.cytavel.userbundle.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

/** Tracking shortcuts of the user module. */
object UserUbtUtil {
    @JvmStatic
    @JvmOverloads
    fun trackEvent(category: String, pageId: String, moduleId: String, params: Map<String, String>? = null) {
        // The argument order differs from the constructor: moduleId goes first, category second.
        val event = BasePointUbtEvent(moduleId, category)
        event.putParam("pageId", pageId)
        // A null params map adds nothing beyond pageId.
        params?.forEach { (k, v) -> event.putParam(k, v) }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    @JvmOverloads
    fun trackClick(category: String, pageId: String, buttonId: String?, params: Map<String, String>? = null) {
        // A null buttonId is sent as an empty string.
        HiUBT.getInstance().track(ClickButtonEvent(category, pageId, buttonId ?: "").apply { params?.forEach { (k, v) -> putBusinessInfo(k, v) } })
    }

    @JvmStatic
    fun trackPageIn(pageId: String, params: Map<String, String>?) {
        // trackPageIn and trackPageOut should get the same pageId so entries and exits pair up.
        HiUBT.getInstance().track(PageViewEvent("platform", pageId).apply { params?.forEach { (k, v) -> putBusinessInfo(k, v) } })
    }

    @JvmStatic
    fun trackPageOut(pageId: String, params: Map<String, String>?) {
        HiUBT.getInstance().track(PageViewOutEvent("platform", pageId).apply { params?.forEach { (k, v) -> putBusinessInfo(k, v) } })
    }

    @JvmStatic
    fun trackPageShow(category: String, pageId: String) {
        HiUBT.getInstance().track(PageViewEvent(category, pageId))
    }

    @JvmStatic
    fun trackPageHide(category: String, pageId: String) {
        HiUBT.getInstance().track(PageViewOutEvent(category, pageId))
    }
}
