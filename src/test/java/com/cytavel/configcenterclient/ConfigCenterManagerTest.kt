/*
 * Checks typed reads from ConfigCenterManager. Before any update, a read gives its default. After
 * updateModule stores "Platform" with data version 7, the values read back through getConfig,
 * getNamespace, getModuleAccessor and getAccessor, and module names match in any letter case.
 */
package com.cytavel.configcenterclient

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigCenterManagerTest {
    @Test
    fun moduleConfigsAreReadTypedWithDefaults() {
        ConfigCenterManager.init(RuntimeEnvironment.getApplication())
        val manager = ConfigCenterManager.getInstance()
        // nothing stored yet: every read gives its default
        assertTrue(manager.getConfig("Platform").getValue("NetCacheControl", true))

        manager.updateModule("Platform", 7, "s1", JSONObject()
            .put("NetCacheControl", false).put("share", "{\"title\":\"t\"}").put("lego_engine", "12").put("flag", "1"))
        // The lower-case "platform" finds the module stored as "Platform", so lookups ignore case.
        assertFalse(manager.getConfig("platform").getValue("NetCacheControl", true))
        assertEquals("{\"title\":\"t\"}", manager.getNamespace("PLATFORM").getString("share", ""))
        // The value stored as the string "12" reads back as the number 12.
        assertEquals(12, manager.getModuleAccessor("Platform").getNumber("lego_engine", 0)!!.toInt())
        // The value stored as the string "1" reads back as true.
        assertTrue(manager.getAccessor("Platform").getBoolean("flag", false))
        assertEquals("x", manager.getConfig("Platform").getString("missing", "x"))
        // dataVersion is the 7 given to updateModule.
        assertEquals(7, manager.getModuleItem("Platform")!!.dataVersion)
    }
}
