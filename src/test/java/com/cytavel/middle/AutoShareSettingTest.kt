/*
 * Robolectric tests of the security-center screens, each run after signing in through the gateway.
 * Each test opens an activity or dialog, flips a SwitchButton or presses a button, and waits for
 * the view or GatewayStub.store() to change. Saved state is read back from the store under keys
 * built from the phone, the journey type or the order, such as "sc.autoShare:<phone>:4" and
 * "sc.record:<order>".
 */
package com.cytavel.middle

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.middle.securitycenter.activity.AutoShareSettingActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.SCTripSafeGuaranteeDialog
import com.cytavel.middle.securitycenter.dialog.SuggestOpenRecordDialog
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Auto-sharing the trip needs an emergency contact first; then switching it on is saved and shown.
 * The trip-safety sheet and the suggestion turn trip recording on once the user consents; the record
 * page turns it off after its warning.
 */
@RunWith(RobolectricTestRunner::class)
class AutoShareSettingTest {
    /**
     * Default phone for signIn; tests that need their own account pass another number, so their
     * store keys differ from this one's.
     */
    private val phone = "13600003333"

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the sign-in reply; the first test reads its "token" to send a gateway action as the
     * signed-in user.
     */
    private fun signIn(phone: String = this.phone): JSONObject = signInThroughGateway(phone)

    @Test
    fun switchingOnNeedsAContactThenIsSaved() {
        val login = signIn()
        // The extra 4 here is the same 4 that ends the store key "sc.autoShare:$phone:4" read at
        // the end.
        val controller = Robolectric.buildActivity(AutoShareSettingActivity::class.java,
            Intent().putExtra(AutoShareSettingActivity.journeyTypeKey, 4)).setup()
        val page = controller.get()
        val cross = page.findViewById<SwitchButton>(R.id.switchCross)
        // Runs the main looper 30 times with 10 ms pauses so that work posted during setup has run
        // before the switch is touched.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        // With no contact yet, the page shows AddContactsTipsDialog and sets the switch back to
        // off, as the next assertion checks.
        cross.isChecked = true
        waitUntil("the add-contact tip") { page.supportFragmentManager.fragments.any { it is AddContactsTipsDialog } }
        assertFalse(cross.isChecked)

        // The contact is added straight through GatewayStub with the signed-in token, so the open
        // page learns of it only after a reload.
        GatewayStub.answer("""{"action":"risk.emergencyContact.add","token":"${login.getString("token")}","name":"妈妈","phone":"13600004444"}""")
        // Pause then resume makes the page load again; the wait below sees this through
        // EmergencyContactVm's contact list becoming non-empty.
        controller.pause().resume()
        waitUntil("the contact loaded again") { ViewModelProvider(page)[EmergencyContactVm::class.java].contactListData().value?.isNotEmpty() == true }
        cross.isChecked = true
        val time = page.findViewById<TextView>(R.id.tvCrossTime)
        // A switch turned on with no window saved shows the whole day, "00:00-24:00".
        waitUntil("the saved window") { time.text.toString() == "00:00-24:00" }
        @Suppress("UNCHECKED_CAST")
        val saved = GatewayStub.store()["sc.autoShare:$phone:4"] as Map<String, Any>
        assertEquals(1, saved["crossStatus"])
    }

    @Test
    fun aWindowWithinOneHourEndsTheSameDay() {
        val phone = "13600003337"
        signIn(phone)
        // The window is seeded before the page opens: 08:10 to 08:50 is under an hour apart and is
        // shown exactly as stored.
        GatewayStub.store()["sc.autoShare:$phone:4"] = mapOf("crossStatus" to 1, "crossStartTime" to "08:10", "crossEndTime" to "08:50")
        val page = Robolectric.buildActivity(AutoShareSettingActivity::class.java,
            Intent().putExtra(AutoShareSettingActivity.journeyTypeKey, 4)).setup().get()
        val time = page.findViewById<TextView>(R.id.tvCrossTime)
        waitUntil("the window") { time.text.isNotEmpty() }
        assertEquals("08:10-08:50", time.text.toString())
    }

    @Test
    fun tripSafetySheetRecordsAfterConsent() {
        signIn()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // runBlocking fetches the sheet's data for order-7 on the test thread; data!! fails the
        // test if the reply has none.
        val data = runBlocking { SCRepo.safeGuaranteePage("order-7") }.data!!
        SCTripSafeGuaranteeDialog.newInstance(data, 1, "order-7", null, 2).show(host.supportFragmentManager, "sheet")
        // executePendingTransactions makes show() take effect now, so the fragment can be found by
        // its tag and its view read.
        val rows = host.supportFragmentManager.let { it.executePendingTransactions(); it.findFragmentByTag("sheet")!! }
            .requireView().findViewById<RecyclerView>(R.id.recyclerViewTop)
        // The record switch sits in the third row, index 2, so the test waits for all three rows.
        waitUntil("the rows") { rows.childCount == 3 }
        val record = rows.getChildAt(2).findViewById<SwitchButton>(R.id.record_detail_switch)

        // Turning it on first asks for consent in an AlertDialog, and the switch stays off until
        // the positive button is pressed.
        record.isChecked = true
        waitUntil("the consent") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertFalse(record.isChecked)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Consent stores "1" for the order's record flag, turns the switch back on and also stores
        // consent under the signed-in phone.
        waitUntil("the recording") { GatewayStub.store()["sc.record:order-7"] == "1" && record.isChecked }
        assertEquals("1", GatewayStub.store()["sc.recordAuth:$phone"])
    }

    @Test
    fun suggestedRecordingTurnedOnNow() {
        signIn("13600003335")
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The dialog's data comes from SCRepo.recordAuthInfo("1"), fetched after signing in with
        // this test's own number.
        val data = runBlocking { SCRepo.recordAuthInfo("1") }.data!!
        val dialog = SuggestOpenRecordDialog.newInstance(data, "1001", 1, "order-8", null, 2)
        dialog.show(host.supportFragmentManager, "suggest")
        host.supportFragmentManager.executePendingTransactions()
        val open = dialog.requireView().findViewById<TextView>(R.id.suggest_content_positive_txt)
        assertEquals("立即开启", open.text.toString())
        open.performClick()
        // Pressing the positive text stores "1" for order-8 and dismisses the dialog, so isAdded
        // turns false.
        waitUntil("the recording") { GatewayStub.store()["sc.record:order-8"] == "1" && !dialog.isAdded }
    }

    @Test
    fun recordPageTurnsRecordingOffAfterTheWarning() {
        val phone = "13600003336"
        signIn(phone)
        // Consent is seeded as already given, so the page opens with the switch on.
        GatewayStub.store()["sc.recordAuth:$phone"] = "1"
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val page = Robolectric.buildActivity(SCTripRecordDetailsActivity::class.java,
            Intent().putExtra("userType", 1).putExtra("orderGuid", "order-9").putExtra("orderStatus", 50)).setup().get()
        val record = page.findViewById<SwitchButton>(R.id.record_detail_switch)
        // The title text appearing marks the page as loaded before the switch state is checked.
        waitUntil("the page") { page.findViewById<TextView>(R.id.record_detail_title).text.toString() == "行程录音保护" }
        assertTrue(record.isChecked)

        // Turning it off shows the SCConfirmDialog warning first; its left button confirms, then
        // the store holds "0" for order-9 and the switch stays off.
        record.isChecked = false
        waitUntil("the warning") { page.supportFragmentManager.findFragmentByTag("SCConfirmDialog") != null }
        page.supportFragmentManager.findFragmentByTag("SCConfirmDialog")!!.requireView()
            .findViewById<TextView>(R.id.tvLeftButton).performClick()
        waitUntil("the stop") { GatewayStub.store()["sc.record:order-9"] == "0" }
        assertFalse(record.isChecked)
    }
}
