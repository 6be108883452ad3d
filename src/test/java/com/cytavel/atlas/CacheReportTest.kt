/*
 * Checks that the cache-size report is sent once per day. Agreeing to privacy at app start adds
 * one apm_app_cache event to HiUBT, and running CacheUploadTask again on the same day adds none.
 */
package com.cytavel.atlas

import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.application.task.CacheUploadTask
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.hiubt.HiUBT
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CacheReportTest {

    /**
     * This counts events instead of checking for presence because HiUBT keeps events from earlier
     * work in the process; each assertion compares against the count taken before.
     */
    private fun reports() = HiUBT.getInstance().events.count { it.eventType == "apm_app_cache" }

    @Test
    fun appStartReportsTheCacheSizesOnceADay() {
        val app = RuntimeEnvironment.getApplication()
        val before = reports()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        // the start waited for the task (needWait): its report is in
        assertEquals(before + 1, reports())
        // the same day again: nothing more is sent
        CacheUploadTask().apply { setContext(app) }.run()
        assertEquals(before + 1, reports())
    }
}
