/*
 * Sends the operation positions' UBT events through the HiUBT singleton. Page views, exposures and
 * clicks share one private helper that copies the optional info map into the event's business
 * info, and the log variants delegate to them. Point events are built separately, with the info
 * added as parameters instead.
 */
package com.cytavel.advertbundle.utils

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

/** The operations' UBT events: page views, exposures and clicks with their business info. */
object AdUbtUtils {

    /**
     * A null map sends the event with no business info, and a null value is sent as an empty
     * string, so {guid=null} gives guid "".
     */
    private fun track(event: BaseUbtEvent, info: Map<String, String?>?) {
        info?.forEach { (key, value) -> event.putBusinessInfo(key, value ?: "") }
        HiUBT.getInstance().track(event)
    }

    @JvmStatic
    fun trackPageView(categoryId: String, pageId: String, info: Map<String, String?>?) =
        track(PageViewEvent(categoryId, pageId), info)

    @JvmStatic
    fun trackModelExpose(categoryId: String, pageId: String, moduleId: String, contentId: String, info: Map<String, String?>?) =
        track(ExposeEvent(categoryId, pageId, moduleId, contentId, 1), info)

    @JvmStatic
    fun trackClick(categoryId: String, pageId: String, buttonName: String, info: Map<String, String?>?) =
        track(ClickButtonEvent(categoryId, pageId, buttonName), info)

    /** An operation position's exposure, the position's page id standing for its module. */
    @JvmStatic
    fun logExposeEvent(categoryId: String, pageId: String, info: Map<String, String?>?) =
        trackModelExpose(categoryId, pageId, pageId, pageId, info)

    @JvmStatic
    fun logClickEvent(categoryId: String, pageId: String, buttonName: String, info: Map<String, String?>?) =
        trackClick(categoryId, pageId, buttonName, info)

    /** A point event named by the page id. */
    @JvmStatic
    fun trackEvent(categoryId: String, eventId: String, info: Map<String, String?>?) {
        // The event id comes before the category here, the reverse of the argument order of the
        // other event builders.
        val event = BasePointUbtEvent(eventId, categoryId)
        info?.forEach { (key, value) -> event.putParam(key, value ?: "") }
        HiUBT.getInstance().track(event)
    }
}
