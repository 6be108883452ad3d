/*
 * Sends one HiUBT analytics event per failed task request, tagged with the request's scene name
 * and page id plus a code and message.
 */
package com.cytavel.taskcenter.reports

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.taskcenter.service.request.HBTaskRequest

/** Reports failed task requests of one request's scene. */
class HBTaskTracker(private val reqInfo: HBTaskRequest) {

    fun trackWebViewTaskRequestFailed(code: Int, message: String?) =
        report("task_request_failed", code.toString(), message)

    /**
     * Exceptions have no response code, so they are reported under the fixed code "-101" with the
     * throwable's message.
     */
    fun trackWebViewTaskRequestException(e: Throwable) =
        report("task_request_exception", "-101", e.message)

    private fun report(eventId: String, code: String, message: String?) {
        // A null message is sent as an empty string.
        HiUBT.getInstance().track(BasePointUbtEvent(eventId, "taskcenter")
            .putParam("sceneName", reqInfo.sceneName)
            .putParam("pageId", reqInfo.pageId)
            .putParam("code", code)
            .putParam("msg", message ?: ""))
    }
}
