/*
 * Checks that the dev tool screen's checkbox toggles the enable_hello_live_player entry in
 * PetDataCache between "true" and "false". It also checks that a newly built screen reads the
 * stored value to set the box. The cache is initialised with the app before any screen is built.
 */
package com.hello.pet.support

import android.widget.CheckBox
import com.hello.pet.R
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.devtool.PetDevToolKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PetDevToolKitTest {
    @Test
    fun checkboxSwitchesTheHomeGrownLivePlayerFlag() {
        // as the pet module init does (PetAlertPreload.init)
        PetDataCache.init(RuntimeEnvironment.getApplication())
        // Starting from "false" means the first click checks the box and stores "true".
        PetDataCache.putString("enable_hello_live_player", "false")
        val activity = Robolectric.buildActivity(PetDevToolKit::class.java).setup().get()
        val box = activity.findViewById<CheckBox>(R.id.enable_hello_live_player)

        box.performClick()
        assertTrue(box.isChecked)
        assertEquals("true", PetDataCache.getString("enable_hello_live_player", ""))

        // the flag survives: a new screen shows it checked
        val again = Robolectric.buildActivity(PetDevToolKit::class.java).setup().get()
        assertTrue(again.findViewById<CheckBox>(R.id.enable_hello_live_player).isChecked)
        // Clicking the pre-checked box writes "false" back, so the toggle works in both
        // directions.
        again.findViewById<CheckBox>(R.id.enable_hello_live_player).performClick()
        assertEquals("false", PetDataCache.getString("enable_hello_live_player", ""))
    }
}
