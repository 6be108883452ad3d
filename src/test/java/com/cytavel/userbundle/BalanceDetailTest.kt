package com.cytavel.userbundle

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.userbundle.business.balancedetail.BalanceDetailActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The balance page shows the server's balances; withdrawing needs real-name authentication first. */
@RunWith(RobolectricTestRunner::class)
class BalanceDetailTest {
    private val phone = "13900002222"

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun balanceShownAndWithdrawNeedsAuthentication() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = DBAccessor.getInstance().userAccessor.token ?: ""
                override fun getUserId() = ""
                override fun getDeviceId() = ""
            }
        })
        GatewayStub.start()
        GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$phone"}""")
        val reply = JSONObject(GatewayStub.answer(
            """{"action":"pet.user.app.user.userLoginRegister","mobile":"$phone","code":"${AccountActions.sentCode(phone)}"}"""))
        DBAccessor.getInstance().userAccessor.saveUserInfo(reply.getJSONObject("data").toString())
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
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(1250L, balance[0])

        GatewayStub.store()["account.cert:$phone"] = true
        ShadowDialog.getLatestDialog().dismiss()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)) // a second tap within 500 ms is ignored
        withdraw.performClick()
        waitUntil { total.text.toString() == "3.00" }
        assertEquals(0L, balance[0])
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
