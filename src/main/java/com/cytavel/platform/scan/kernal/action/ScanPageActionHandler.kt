package com.cytavel.platform.scan.kernal.action

import android.content.Context
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * What happens on a scan page (created, left for a result or manual input, closed), reported as
 * platform_scan points with the page's name.
 */
object ScanPageActionHandler {

    fun onPageCreated(context: Context) = report("scan.page.created", context)

    fun onPageLeave(context: Context) = report("scan.page.leave", context)

    fun onPageClose(context: Context) = report("scan.page.close", context)

    private fun report(eventId: String, context: Context) {
        HiUBT.getInstance().trackPoint(
            BasePointUbtEvent(eventId, "platform_scan").putParam("page", context.javaClass.simpleName)
        )
    }
}
