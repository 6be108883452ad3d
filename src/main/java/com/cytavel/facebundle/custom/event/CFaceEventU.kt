/*
 * Builds analytics events for the face collection flow and sends each one straight to the HiUBT
 * tracker. Every event carries the fixed component name. The no-argument variants fix the page to
 * the face collection page, and the pageId overloads let callers name another page. The result and
 * retain events each add one business field that holds a coded choice. Nothing is stored between
 * calls, so the methods can be called in any order.
 */
package com.cytavel.facebundle.custom.event

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object CFaceEventU {
    /**
     * Returns the object itself, so instance and CFaceEventU refer to the same singleton.
     */
    val instance: CFaceEventU get() = this

    fun trackPageView() {
        val event = PageViewEvent(
            COMPONENT_NAME,
            PAGE_FACE_COLLECTION
        )
        HiUBT.getInstance().track(event)
    }

    fun trackPageViewOut() {
        val event = PageViewOutEvent(
            COMPONENT_NAME,
            PAGE_FACE_COLLECTION
        )
        HiUBT.getInstance().track(event)
    }

    fun trackPageView(pageId: String) {
        val event = PageViewEvent(
            COMPONENT_NAME,
            pageId
        )
        HiUBT.getInstance().track(event)
    }

    fun trackPageViewOut(pageId: String) {
        val event = PageViewOutEvent(
            COMPONENT_NAME,
            pageId
        )
        HiUBT.getInstance().track(event)
    }

    fun trackClickButton(pageId: String, buttonName: String) {
        val event = ClickButtonEvent(
            COMPONENT_NAME,
            pageId,
            buttonName
        )
        HiUBT.getInstance().track(event)
    }

    fun trackFaceActionClick() {
        val event = ClickButtonEvent(
            COMPONENT_NAME,
            PAGE_FACE_COLLECTION,
            EVENT_FACE_ACTION
        )
        HiUBT.getInstance().track(event)
    }

    fun trackFaceResult(result: Boolean) {
        val event = ClickButtonEvent(
            COMPONENT_NAME,
            PAGE_FACE_COLLECTION,
            EVENT_FACE_RESULT
        )
        // Success is sent as "1" and failure as "2".
        event.putBusinessInfo(EVENT_FACE_RESULT_PARAM, if (result) "1" else "2")
        HiUBT.getInstance().track(event)
    }

    fun trackFaceRetain(isConfirm: Boolean) {
        val event = ClickButtonEvent(
            COMPONENT_NAME,
            PAGE_FACE_COLLECTION,
            EVENT_FACE_RETAIN
        )
        // This mapping runs the opposite way to the result event: confirming sends "2" and not
        // confirming sends "1".
        event.putBusinessInfo(EVENT_FACE_RETAIN_PARAM, if (isConfirm) "2" else "1")
        HiUBT.getInstance().track(event)
    }

    /**
     * Shared by every event as its component.
     */
    private const val COMPONENT_NAME = "risk"

    private const val PAGE_FACE_COLLECTION = "risk_self_face_collection_page"

    private const val EVENT_FACE_ACTION = "risk_face_action"

    private const val EVENT_FACE_RESULT = "risk_faceresult"

    private const val EVENT_FACE_RESULT_PARAM = "Returnstheresult"

    private const val EVENT_FACE_RETAIN = "risk_face_retain"

    private const val EVENT_FACE_RETAIN_PARAM = "face_Keepchoice"
}
