/*
 * Opens the standard cashier for a petCoin order through StandardCashierDialogHelper and drives
 * its BottomDialog while the GatewayStub is running; PayAdsActions and GatewayStub.on adjust the
 * gateway's pay state for each test. setUp fixes a cashier auth identity, sends HelloAllPay toasts
 * into a list and builds the host activity. open shows the sheet for one order guid, and rows lays
 * out the channel list to read the channel names. Tests that replace a gateway handler put the
 * saved one back in finally.
 */
package com.cytavel.allpay

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.IToastMsgListener
import com.cytavel.allpay.paycomponent.StandardCashierDialogHelper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.api.StandardCashierRequest
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.PayAdsActions
import com.hello.pet.testing.gatewayAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The standard cashier lists the gateway's channels; an unpaid order can only be cancelled, a paid one succeeds. */
@RunWith(RobolectricTestRunner::class)
class StandardCashierTest {
    /**
     * Every toast HelloAllPay raises lands here in order, and the tests assert on the messages.
     */
    private val toasts = ArrayList<String>()
    /**
     * Set by the result listener to "success" or "fail" plus the code; null means no result yet.
     */
    private var result: String? = null
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        // token-cashier is the key PayAdsActions uses for balance and sign state below, so the two
        // have to match.
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "token-cashier"
                override fun getUserId() = "u-cashier"
                override fun getDeviceId() = "d-cashier"
            }
        })
        // Emptied after Fetch.init, so no Retrofit entry made earlier outlives this Config.
        Fetch.retrofitMap.clear()
        GatewayStub.start()
        // The toast listener collects messages into the list instead of showing them.
        HelloAllPay.init(app, AllPayConfig().apply {
            toastMsgListener = object : IToastMsgListener {
                override fun showToast(msg: String) { toasts.add(msg) }
            }
        })
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Advances the looper 500 ms per round, so 300 rounds cover up to 150 s of simulated time; it
     * returns quietly on timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    /**
     * The one line item's amount equals payMoney, 6.00, which the sheet shows as ¥6.00. The
     * listener writes result, and the call returns once the sheet shows, or throws through !! if
     * it never appears.
     */
    private fun open(guid: String): Dialog {
        val request = StandardCashierRequest().apply {
            businessType = "petCoin"
            payMoney = "6.00"
            title = "购买猫粮"
            payList = listOf(OrderInfoBean().apply { this.guid = guid; amount = "6.00" })
        }
        StandardCashierDialogHelper(activity, request).setResultListener(object : AggregateResultListener {
            override fun onSuccess() { result = "success" }
            override fun onFail(code: Int, msg: String?) { result = "fail $code" }
        }).show()
        waitFor { sheet() != null }
        return sheet()!!
    }

    private fun sheet(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { it is BottomDialog && it.isShowing }

    /**
     * RecyclerView creates its rows only during layout, so the list is measured and laid out at
     * 1080 by 2000 first; children without a pay_type_name view are dropped by mapNotNull.
     */
    private fun Dialog.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.cashier_rv)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.pay_type_name)?.text?.toString() }
    }

    @Test
    fun unpaidOrderOnlyEndsAsCancelled() {
        val dialog = open("c-1")
        assertEquals("购买猫粮", dialog.findViewById<TextView>(R.id.cashier_title).text.toString())
        assertEquals("¥6.00", dialog.findViewById<TextView>(R.id.cashier_price).text.toString())
        // the bank is folded under "more"; the empty balance cannot pay
        assertEquals(listOf("支付宝", "微信支付", "余额（¥0.00）"), dialog.rows())

        // Pressing pay on this unpaid order gives a toast that mentions Alipay, and the sheet
        // stays open.
        dialog.findViewById<View>(R.id.cashier_pay_btn).performClick()
        waitFor { toasts.isNotEmpty() }
        assertTrue(toasts[0], toasts[0].contains("支付宝"))
        assertTrue(dialog.isShowing)

        // Closing the sheet is the only way this order ends, with -1003.
        dialog.findViewById<View>(R.id.cashier_close).performClick()
        waitFor { result != null }
        assertEquals("fail -1003", result)
    }

    @Test
    fun paidOrderPaysFromTheBalance() {
        // A balance of 20.00 covers the 6.00 order, and setPaid has the gateway report c-2 as
        // paid.
        PayAdsActions.setBalance("token-cashier", "20.00")
        PayAdsActions.setPaid("c-2")
        val dialog = open("c-2")
        val list = dialog.findViewById<RecyclerView>(R.id.cashier_rv)
        // rows is called only for its layout, so that the third child exists to click; index 2 is
        // the balance row in the order rows returns.
        dialog.rows()
        list.getChildAt(2).performClick()
        dialog.findViewById<View>(R.id.cashier_pay_btn).performClick()
        waitFor { result != null }
        assertEquals("success", result)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aConfirmWithoutDataEndsThePayment() {
        PayAdsActions.setBalance("token-cashier", "20.00")
        // The current handler is kept so that finally can restore it for later tests.
        val confirm = gatewayAction("pay.core.confirmPay")
        // A null reply to confirmPay is expected to end with -1004 and close the sheet.
        GatewayStub.on("pay.core.confirmPay") { _, _ -> null }
        try {
            val dialog = open("c-5")
            dialog.rows()
            dialog.findViewById<RecyclerView>(R.id.cashier_rv).getChildAt(2).performClick()
            dialog.findViewById<View>(R.id.cashier_pay_btn).performClick()
            waitFor { result != null }
            assertEquals("fail -1004", result)
            assertFalse(dialog.isShowing)
        } finally {
            GatewayStub.on("pay.core.confirmPay", confirm)
        }
    }

    @Test
    fun signingTheBalanceGuidanceGoesOnToPay() {
        PayAdsActions.setBalance("token-cashier", "20.00")
        PayAdsActions.setSigned("token-cashier", "balance")
        PayAdsActions.setPaid("c-6")
        val types = gatewayAction("pay.cashier.getPayTypes")
        // The wrapper takes the normal reply and adds channelCode 4 and needGuidUseSettleBal to
        // its third channel, which is the balance row.
        GatewayStub.on("pay.cashier.getPayTypes") { request, store ->
            @Suppress("UNCHECKED_CAST")
            (types.reply(request, store) as Map<String, Any>).also {
                (it["channelList"] as List<MutableMap<String, Any>>)[2] += mapOf("channelCode" to "4", "needGuidUseSettleBal" to true)
            }
        }
        try {
            val dialog = open("c-6")
            dialog.rows()
            dialog.findViewById<RecyclerView>(R.id.cashier_rv).getChildAt(2).performClick()
            dialog.findViewById<View>(R.id.cashier_pay_btn).performClick()
            (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
            // Taking the page through pause, stop and destroy returns control to the cashier,
            // which then pays, since the token is signed for balance and c-6 is marked paid.
            Robolectric.buildActivity(PaySchemeWebActivity::class.java, shadowOf(activity).nextStartedActivity).setup().pause().stop().destroy()
            waitFor { result != null }
            assertEquals("success", result)
        } finally {
            GatewayStub.on("pay.cashier.getPayTypes", types)
        }
    }

    @Test
    fun signingWithNoWalletLeavesTheOrderToPayAgain() {
        // Unlike the balance tests, no balance or paid state is set for c-3.
        var dialog = open("c-3")
        // Alipay, checked first, can sign the withholding contract: the sign page runs Alipay's
        // sign, which no installed wallet answers
        dialog.findViewById<View>(R.id.cashier_sign_btn).performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val page = shadowOf(activity).nextStartedActivity
        // The sign page has to be started for the alipay channel, read through
        // SignHelperActivity.KEY_CHANNEL.
        assertEquals("alipay", page.getStringExtra(SignHelperActivity.KEY_CHANNEL))
        val sign = Robolectric.buildActivity(SignHelperActivity::class.java, page).setup()
        waitFor { toasts.isNotEmpty() }
        // Exactly one toast, the all_pay_sign_fail_need_repay string, is expected; the sign page
        // finishes and the cashier stays open for another try.
        assertEquals(listOf(activity.getString(R.string.all_pay_sign_fail_need_repay)), toasts)
        assertTrue(sign.get().isFinishing)
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.cashier_close).performClick()

        // once this user signed the scene's contract the cashier offers no sign
        PayAdsActions.setSigned("token-cashier", "withhold-petCoin")
        dialog = open("c-4")
        // GONE rather than INVISIBLE, so the hidden button also takes no space.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.cashier_sign_btn).visibility)
    }
}
