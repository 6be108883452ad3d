/*
 * Checks StartupGreyProcessor's version comparison and the fallback of a grey switch. The switch
 * is a StartupGreyMessage built with a version range, a key name and the config-centre strategy.
 * When the range does not apply, it returns the value the config centre holds for the key. The
 * Platform module is filled with opt_mode "fast" before the read.
 */
package com.cytavel.startupprotect

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.startupprotect.grey.ConfigCenterGreyWrapper
import com.cytavel.startupprotect.grey.StartupGreyManager.getStringValue
import com.cytavel.startupprotect.grey.StartupGreyManager.withKeyName
import com.cytavel.startupprotect.grey.StartupGreyManager.withStrategy
import com.cytavel.startupprotect.grey.StartupGreyManager.withVersionRange
import com.cytavel.startupprotect.grey.StartupGreyMessage
import com.cytavel.startupprotect.grey.StartupGreyProcessor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A grey switch gives its grey value inside its version range, else what its config strategy reads. */
@RunWith(RobolectricTestRunner::class)
class StartupGreyTest {
    @Test
    fun versionsCompareByNumberAndOutsideTheRangeTheConfigDecides() {
        // Parts compare as numbers: in the second part 10 beats 9, so "5.10.0" is greater even
        // though it sorts lower as text.
        assertTrue(StartupGreyProcessor.compare("5.10.0", "5.9.9") > 0)
        // A missing part counts as zero, so "5.2" equals "5.2.0".
        assertEquals(0, StartupGreyProcessor.compare("5.2", "5.2.0"))

        ConfigCenterManager.init(RuntimeEnvironment.getApplication())
        ConfigCenterManager.getInstance().updateModule("Platform", 1, null, JSONObject().put("opt_mode", "fast"))
        // the app's version is not known here, so no range hits
        val value = StartupGreyMessage().withVersionRange("1.0.0", "99.0.0").withKeyName("opt_mode")
            .withStrategy(ConfigCenterGreyWrapper()).getStringValue("slow", "grey")
        // The read returns "fast", the config value for opt_mode, rather than the "slow" default
        // or the "grey" value.
        assertEquals("fast", value)
    }
}
