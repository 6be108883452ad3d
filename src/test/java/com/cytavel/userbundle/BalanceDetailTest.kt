/*
 * Checks that the balance page shows the stub's stored balances as yuan amounts, and that
 * withdrawing depends on a per-phone certification flag in the stub. The test edits the stub's
 * balance array in place, so the page and the later assertions see the same values the server
 * hands out.
 */
package com.cytavel.userbundle

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The balance page shows the server's balances; withdrawing needs real-name authentication first. */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailTest {
    private val phone = "13900002222"

    @Test
    fun balanceShownAndWithdrawNeedsAuthentication() {
        signInThroughGateway(phone)
        // balance is the array the stub serves, in cents: index 0 is shown as recharge and index 1
        // as gift. So 1250 + 300 = 1550 shows as 15.50 total, 12.50 recharge and 3.00 gift.
        val balance = AccountActions.balance(GatewayStub.store(), phone)
        balance[0] = 1250
        balance[1] = 300

        val page = Robolectric.buildActivity(BalanceDetailActivity::class.java).setup().get()
        val total = page.findViewById<TextView>(R.id.tv_balance)
        waitUntil { total.text.toString() == "15.50" }
        assertEquals("12.50", page.findViewById<TextView>(R.id.tv_balance_recharge).text.toString())
        assertEquals("3.00", page.findViewById<TextView>(R.id.tv_balance_gift).text.toString())
        val withdraw = page.findViewById<View>(R.id.tv_withdraw)
        assertEquals(View.VISIBLE, withdraw.visibility)

        withdraw.performClick()
        // Without certification the tap only opens a dialog, and the recharge balance stays at
        // 1250.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(1250L, balance[0])

        // Marks the phone as certified in the stub, so the next tap goes on to withdraw.
        GatewayStub.store()["account.cert:$phone"] = true
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)) // a second tap within 500 ms is ignored
        withdraw.performClick()
        // The withdrawal empties index 0 and leaves only the 300 gift cents, so the total falls to
        // 3.00.
        waitUntil { total.text.toString() == "3.00" }
        assertEquals(0L, balance[0])
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
