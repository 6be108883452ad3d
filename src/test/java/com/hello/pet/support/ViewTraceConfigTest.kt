/*
 * Checks how ViewTraceConfig judges app startup from its shared static timestamps map. Each test
 * first clears that map, then records stages and calls evaluateStartup. lastCode reads the code of
 * the newest apm_app_startup_deprecated event held by HiUBT.
 */
package com.hello.pet.support

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.hello.pet.support.config.ViewTraceConfig
import com.hello.pet.support.config.addStartupInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewTraceConfigTest {
    private fun lastCode() = HiUBT.getInstance().events
        .last { it.eventType == "apm_app_startup_deprecated" }.businessInfo["code"]

    @Test
    fun startupMissingAStageIsIgnoredAndReportsTheFirstMissingOne() {
        ViewTraceConfig.timestamps.clear()
        ViewTraceConfig.recordTimestamp(ViewTraceConfig.KEY_APP_INIT_TIMESTAMP)
        ViewTraceConfig.evaluateStartup()
        assertTrue(ViewTraceConfig.isIgnored)
        // Only the app-init stage is present, so startup is ignored and the reported code is "12".
        assertEquals("12", lastCode())
    }

    @Test
    fun completeStartupGetsDurationsOnItsEvent() {
        ViewTraceConfig.timestamps.clear()
        listOf(ViewTraceConfig.KEY_APP_INIT_TIMESTAMP to "1000", ViewTraceConfig.KEY_APP_FINISH_TIMESTAMP to "1800",
            ViewTraceConfig.KEY_PORTAL_INIT_TIMESTAMP to "2500", ViewTraceConfig.KEY_HOMEPAGE_INIT_TIMESTAMP to "3100",
            ViewTraceConfig.KEY_HOMEPAGE_FINISH_TIMESTAMP to "4000").forEach { ViewTraceConfig.timestamps[it.first] = it.second }
        ViewTraceConfig.evaluateStartup()
        val event = BasePointUbtEvent("apm_app_startup_duration", "midware")
        event.addStartupInfo()
        // Worked numbers: 4000 − 1000 = 3000 from app init to homepage finish, and 1800 − 1000 =
        // 800 for app init alone.
        assertEquals("3000", event.businessInfo[ViewTraceConfig.KEY_STARTUP_DURATION])
        assertEquals("800", event.businessInfo[ViewTraceConfig.KEY_APP_INIT_DURATION])
    }
}
