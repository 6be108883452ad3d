/*
 * Sends analytics for the dialog chain through HiUBT, keeping timing and count state in the
 * companion so that all chains share it. reportRequestStart sets the request time and zeroes the
 * count; reportDataStart, called when an entity begins, sets the show time; and reportConfirmShow
 * increments the count. Each of these, as well as reportEnd and reportAbort, sends an expose event
 * with the step and total durations measured from those times, while reportError and reportPoint
 * send plain point events.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import com.cytavel.routerprotocol.service.homepage.ubtEventId
import com.cytavel.routerprotocol.service.homepage.ubtPageId

class HomeDialogTracker {
    companion object {
        /**
         * These strings are sent as popup_state, and reportPopupEvent compares against two of them
         * to add extra fields.
         */
        private const val REQUEST_DATA_STATE = "开始请求数据"
        private const val DATA_STATE = "开始数据"
        private const val CONFIRM_STATE = "确认展示"
        private const val END_STATE = "结束展示"
        private const val IGNORE_STATE = "忽略展示"

        // 请求开始
        private var requestTime: Long = 0
        // 分发数据时间
        private var showTime: Long = 0
        // 弹框个数
        private var popupCount: Int = 0

        /**
         * The scene key falls back to an empty string, while e.message is passed on as it is and
         * may be null.
         */
        fun reportError(dialogSceneKey: String?, e: Throwable) {
            val ubtEvent = BasePointUbtEvent(ubtEventId(), ubtPageId())
            ubtEvent.putParam("dialogSceneKey", dialogSceneKey ?: "")
            ubtEvent.putParam("msg", e.message)
            HiUBT.getInstance().track(ubtEvent)
        }

        /**
         * Both durations are measured from the request time, so a request at 1000 and data at 1800
         * gives 800 for each; if reportRequestStart has not run, requestTime is 0 and both equal
         * the current epoch milliseconds.
         */
        fun reportDataStart(entity: HomeDialogEntity?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} 分发数据")
            // 分发数据
            reportPopupEvent(
                entity,
                DATA_STATE,
                abortReason = null,
                currentDuration = System.currentTimeMillis() - getRequestTime(),
                totalDuration = System.currentTimeMillis() - getRequestTime()
            )
            // This is set after the event, so confirm, end and abort measure their step duration
            // from this point.
            setShowTime(System.currentTimeMillis())
        }

        fun reportConfirmShow(entity: HomeDialogEntity?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} 正显示...")
            // 真正显示
            setPopupCount(getPopupCount() + 1)
            reportPopupEvent(
                entity,
                CONFIRM_STATE,
                abortReason = null,
                currentDuration = System.currentTimeMillis() - getShowTime(),
                totalDuration = System.currentTimeMillis() - getRequestTime()
            )
        }

        /**
         * The step duration runs from data start, not from confirm, so it includes any time before
         * the dialog actually appeared.
         */
        fun reportEnd(entity: HomeDialogEntity?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} onDisappear")
            // 弹框消失
            reportPopupEvent(
                entity,
                END_STATE,
                abortReason = null,
                currentDuration = System.currentTimeMillis() - getShowTime(),
                totalDuration = System.currentTimeMillis() - getRequestTime()
            )
        }

        fun reportAbort(entity: HomeDialogEntity?, reason: String?) {
            HiLogger.log("homedialog", "${entity?.popupWindowType} onABort, 原因: ${reason}")
            //    忽略显示
            reportPopupEvent(
                entity,
                IGNORE_STATE,
                abortReason = reason,
                currentDuration = System.currentTimeMillis() - getShowTime(),
                totalDuration = System.currentTimeMillis() - getRequestTime()
            )
        }

        fun reportRequestStart() {
            HiLogger.log("homedialog", "开始请求数据")
            // 请求开始
            reportPopupEvent(
                entity = null,
                REQUEST_DATA_STATE,
                abortReason = null,
                currentDuration = 0,
                totalDuration = 0
            )
            // The request time is set after the event, which is why that event passes zero for
            // both durations.
            setRequestTime(System.currentTimeMillis())
            setPopupCount(0)
        }

        /**
         * 首页页面事件上报
         */
        fun reportPoint(point: String, msg: String? = null) {
            // A page-level point event that carries msg only when it is non-null.
            val ubtEvent = BasePointUbtEvent(
                point,
                ubtPageId()
            )
            msg?.let {
                ubtEvent.putParam("msg", it)
            }
            HiUBT.getInstance().track(ubtEvent)
        }

        /**
         * 首页弹框埋点
         */
        fun reportPopupEvent(
            entity: HomeDialogEntity?,
            state: String,
            abortReason: String? = null,
            currentDuration: Long,
            totalDuration: Long
        ) {
            val exposeEvent = ExposeEvent("platform", "app_home_new", "platform_popup", "platform_popup", 1)
            // A null entity, as from reportRequestStart, leaves out the key, order and type
            // fields.
            entity?.let {
                exposeEvent.putBusinessInfo("popup_key", it.popupWindowType)
                exposeEvent.putBusinessInfo("popup_order", it.weight)
                exposeEvent.putBusinessInfo("popup_type", if (it.showIfExist) "是" else "否")
            }

            // The abort reason is added only to ignore events, and the running count only to
            // confirm events.
            if (IGNORE_STATE == state) {
                exposeEvent.putBusinessInfo("popup_abort_reason", abortReason ?: "")
            }
            if (CONFIRM_STATE == state) {
                exposeEvent.putBusinessInfo("popup_count", getPopupCount())
            }
            exposeEvent.putBusinessInfo("popup_state", state)
            // This timestamp is taken separately from the caller's duration calculations, so it
            // can differ from them by a few milliseconds.
            exposeEvent.putBusinessInfo("popup_time", System.currentTimeMillis().toString())
            exposeEvent.putBusinessInfo("popup_during", currentDuration.toString())
            exposeEvent.putBusinessInfo("popup_total_during", totalDuration.toString())

            HiUBT.getInstance().track(exposeEvent)

        }

        private fun getRequestTime(): Long {
            return requestTime
        }

        private fun setRequestTime(requestTime: Long) {
            HomeDialogTracker.requestTime = requestTime
        }

        private fun getShowTime(): Long {
            return showTime
        }

        private fun setShowTime(showTime: Long) {
            HomeDialogTracker.showTime = showTime
        }

        private fun getPopupCount(): Int {
            return popupCount
        }

        private fun setPopupCount(popupCount: Int) {
            HomeDialogTracker.popupCount = popupCount
        }
    }
}
