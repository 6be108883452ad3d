/*
 * Converts the module's AuthEvent values into HiUBT event objects and hands each one to the shared
 * HiUBT instance. onEvent dispatches on the event subtype: it builds a ClickButtonEvent for
 * AuthClickEvent and an ExposeEvent for AuthPageEvent. trackPage and trackClick build a
 * PageViewEvent or ClickButtonEvent directly. Every path turns the vararg params into a map with
 * toHashMap and attaches it with putAllBusinessInfo before tracking.
 */
package com.cytavel.facebundle.ubt

import android.content.Context

import com.cytavel.facebundle.ubt.event.AuthClickEvent
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.facebundle.ubt.event.AuthPageEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent

import java.util.HashMap

object AuthUbt {
    /** 风控 - categoryId */
    const val FACE_AUTH_UBT_CATEGORY = "risk"
    /** 人脸识别 - 人脸识别页 - pageId */
    const val FACE_AUTH_UBT_PAGE_ID = "risk_face_auth_page"
    /** 人脸识别 - categoryId */
    const val AUTH_UBT_CATEGORY = "人脸识别"

    private fun trackEvent(event: BaseUbtEvent) {
        HiUBT.getInstance().track(event)
    }

    /**
     * 上报埋点事件
     * @param event 埋点事件
     *
     * @param params 上报的扩展业务键值对参数（按需自行传值）
     */
    fun onEvent(
        context: Context,
        event: AuthEvent,
        vararg params: Pair<String, String?>
    ) {
        // The when has no else branch, so an AuthEvent of any other subtype is dropped without
        // being tracked.
        when (event) {
            is AuthClickEvent -> {
                val bikeEvent = ClickButtonEvent(
                    event.categoryId,
                    event.pageId,
                    event.buttonName
                ).apply { putAllBusinessInfo(params.toHashMap()) }
                trackEvent(bikeEvent)
            }

            is AuthPageEvent -> {
                val exposeEvent = ExposeEvent(
                    event.categoryId,
                    event.pageId,
                    event.moduleId,
                    event.contentId,
                    event.exposureTimes
                ).apply { putAllBusinessInfo(params.toHashMap()) }
                trackEvent(exposeEvent)
            }
        }
    }

    fun trackPage(
        event: AuthPageEvent,
        vararg params: Pair<String, String?>
    ) {
        // Only categoryId and pageId are used here. The page event's moduleId, contentId and
        // exposureTimes are ignored, unlike the expose path in onEvent.
        val pageViewEvent = PageViewEvent(
            event.categoryId,
            event.pageId
        ).apply { putAllBusinessInfo(params.toHashMap()) }
        trackEvent(pageViewEvent)
    }

    fun trackClick(
        event: AuthClickEvent,
        vararg params: Pair<String, String?>
    ) {
        val clickButtonEvent = ClickButtonEvent(
            event.categoryId,
            event.pageId,
            event.buttonName
        ).apply { putAllBusinessInfo(params.toHashMap()) }
        trackEvent(clickButtonEvent)
    }

    /**
     * Skips pairs whose value is null and stores the rest with toString. A repeated key keeps its
     * last non-null value: ("a","1"), ("a",null), ("a","2") sets a=1, skips the null, then yields
     * {a=2}.
     */
    private fun Array<out Pair<String, Any?>>.toHashMap(): HashMap<String, String> {
        val eventParams = HashMap<String, String>()
        indices.forEach { index ->
            this[index].second?.let { eventParam ->
                eventParams[this[index].first] = eventParam.toString()
            }
        }
        return eventParams
    }
}
