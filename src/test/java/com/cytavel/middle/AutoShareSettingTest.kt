package com.cytavel.middle

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Auto-sharing the trip needs an emergency contact first; then switching it on is saved and shown. */
@RunWith(RobolectricTestRunner::class)
class AutoShareSettingTest {
    private val phone = "13600003333"

    @Test
    fun switchingOnNeedsAContactThenIsSaved() {
        val login = signInThroughGateway(phone)

        val controller = Robolectric.buildActivity(AutoShareSettingActivity::class.java,
            Intent().putExtra(AutoShareSettingActivity.journeyTypeKey, 4)).setup()
        val page = controller.get()
        val cross = page.findViewById<SwitchButton>(R.id.switchCross)
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        cross.isChecked = true
        waitUntil("the add-contact tip") { page.supportFragmentManager.fragments.any { it is AddContactsTipsDialog } }
        assertFalse(cross.isChecked)

        GatewayStub.answer("""{"action":"risk.emergencyContact.add","token":"${login.getString("token")}","name":"妈妈","phone":"13600004444"}""")
        controller.pause().resume()
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        cross.isChecked = true
        val time = page.findViewById<TextView>(R.id.tvCrossTime)
        waitUntil("the saved window") { time.text.toString() == "00:00-24:00" }
        @Suppress("UNCHECKED_CAST")
        val saved = GatewayStub.store()["sc.autoShare:$phone:4"] as Map<String, Any>
        assertEquals(1, saved["crossStatus"])
    }
}
