/*
 * Drives the phone check from a bare host activity through the router's account-check service to
 * the SMS code page, then tries a wrong code and the right code on it. The gateway stub answers
 * the network calls and records the code it sent, which the test reads back through
 * AccountActions.sentCode. The listener's success callback sets a local flag that the later
 * assertions read. DBHelper.init and startGateway must run before the service is asked for a
 * check.
 */
package com.cytavel.userbundle

import android.app.Activity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.check.IUserAccountCheckService
import com.cytavel.user.service.services.account.check.listener.IAccountCheckPhoneListener
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.userbundle.business.userinfoverify.phoneverify.UserPhoneVerifyActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The account-check service's phone check: an SMS code goes out, a wrong code is refused, the sent one passes. */
@RunWith(RobolectricTestRunner::class)
class AccountCheckTest {
    private val phone = "13700002222"

    @Test
    fun phoneCheckRefusesWrongCodeThenPasses() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        startGateway(token = "")

        var passed = false
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.getService(IUserAccountCheckService::class.java)!!.startCheckPhone(host, phone,
            object : IAccountCheckPhoneListener {
                override fun onCheckPhoneSuccess() { passed = true }
                override fun onCheckCancelled() {}
            })
        var next: android.content.Intent? = null
        // The code page opens asynchronously, so the host's started-activity queue is polled.
        // nextStartedActivity consumes the intent it returns, so that intent is kept in next.
        waitUntil("the code page") { next = shadowOf(host).nextStartedActivity; next != null }
        assertEquals(UserPhoneVerifyActivity::class.java.name, next!!.component!!.className)

        val page = Robolectric.buildActivity(UserPhoneVerifyActivity::class.java, next).setup().get()
        val input = page.findViewById<InputEditTextGroup>(R.id.inputLayout).input
        val sent = AccountActions.sentCode(phone)!!
        // Picks a code that is sure to differ from the sent one: if the stub sent 000000 the guess
        // is 111111, otherwise it is 000000.
        input.setText(if (sent == "000000") "111111" else "000000")
        // A refusal shows a dialog, leaves the page open and does not call the listener.
        waitUntil("the refusal") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertFalse(passed)
        assertFalse(page.isFinishing)

        // Typing the sent code into the same input must call onCheckPhoneSuccess and finish the
        // page.
        input.setText(sent)
        waitUntil("the check to pass") { passed }
        assertTrue(page.isFinishing)
    }
}
