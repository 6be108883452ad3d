/*
 * Robolectric test that signs in with a stored token and seeds the gateway stub with a
 * token-to-phone entry and a user with id 1001. It also stores 1001 in shared preferences, then
 * opens NotifySettingActivity twice. On the first page the follow switch is turned off, and the
 * test waits until the gateway profile of 1001 holds only that setting. A second, newly built page
 * must then show the switch off.
 */
package com.pet.virtual.main.setting

import android.content.Intent
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.signInWithStoredToken
import com.pet.virtual.main.service.UserCenterInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Notify settings: a switch turned off is stored on the gateway and a newly opened page reads it back. */
@RunWith(RobolectricTestRunner::class)
class NotifySettingTest {

    /**
     * Every wait in this class gets a 30-second limit.
     */
    private fun waitUntil(condition: () -> Boolean) = com.hello.pet.testing.waitUntil(30_000, condition)

    /** Opens the page as settings does and waits for its load: untouched switches then show on. */
    private fun open(): SwitchButton {
        val app = RuntimeEnvironment.getApplication()
        val page = Robolectric.buildActivity(NotifySettingActivity::class.java, Intent(app, NotifySettingActivity::class.java)).setup().get()
        // sb_comment is never touched, so its turning on marks the end of the page's load. Reading
        // sb_follow earlier could see the state from before the load.
        waitUntil { page.findViewById<SwitchButton>(R.id.sb_comment).isChecked }
        return page.findViewById(R.id.sb_follow)
    }

    @Test
    fun turnedOffSwitchIsStoredAndShownOnTheNextPage() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        LocationManager.getInstance()
        GatewayStub.store()["account.token:t"] = "13800000000"
        GatewayStub.store()["account.user:13800000000"] = hashMapOf<String, Any>("id" to "1001")
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        UserCenterInit.init(app)

        val first = open()
        assertTrue(first.isChecked)
        assertEquals("新增粉丝", first.text.toString())
        first.isChecked = false
        // noticeConfig must equal a one-entry map, so any other key sent along keeps the wait from
        // passing.
        waitUntil { (GatewayStub.store()["profile:1001"] as? Map<*, *>)?.get("noticeConfig") == mapOf("addFans" to 0) }

        // A new activity instance is built, so its off state must come from what it loads, not
        // from the first page's views.
        assertFalse(open().isChecked)
    }
}
