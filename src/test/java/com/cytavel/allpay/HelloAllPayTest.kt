/*
 * Exercises PetPayUtils.payWithSign and HelloAllPay.payWithSign while the gateway is running, with
 * a fixed auth identity set in setUp. The month card path shows the BottomDialog cashier with its
 * price, and closing it reports -1003. A sign request on the wechat channel then fails at once
 * with 5000. The series card path ends with the unknown-error code and a message that mentions
 * Alipay.
 */
package com.cytavel.allpay

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.R
import com.hello.pet.testing.startGateway
import com.hello.pet.support.utils.PetPayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Buying the plain month card opens the standard cashier (closing it ends unpaid); the series card pays and signs through Alipay. */
@RunWith(RobolectricTestRunner::class)
class HelloAllPayTest {
    /**
     * Advances the looper 500 ms per round, so 300 rounds cover up to 150 s of simulated time
     * before it gives up quietly.
     */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    /**
     * Matches only a BottomDialog that is still showing, skipping earlier dismissed sheets that
     * ShadowDialog still lists.
     */
    private fun sheet(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { it is BottomDialog && it.isShowing }

    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        // The token, user and device ids go to startGateway; retrofitMap is then emptied so no
        // earlier entry outlives this setup.
        startGateway("token-pay", "u-pay", "d-pay")
        Fetch.retrofitMap.clear()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun monthCardOpensTheCashierAndClosingItEndsUnpaid() {
        var code: Int? = null
        // The params differ from the series card's only in payKey, price and type; with these, the
        // cashier sheet opens and shows the price as ¥15.
        val params = PetPayUtils.PayParams().apply { payKey = "vip.month"; price = "15"; type = "2" }
        PetPayUtils.payWithSign(activity, params) { c, _ -> code = c }
        waitFor { sheet() != null }
        val dialog = sheet()
        assertNotNull(dialog)
        assertEquals("¥15", dialog!!.findViewById<TextView>(R.id.cashier_price).text.toString())
        // Closing the sheet without paying reports -1003 through the lambda, the same code
        // StandardCashierTest gets when its cashier is closed.
        dialog.findViewById<View>(R.id.cashier_close).performClick()
        waitFor { code != null }
        assertEquals(-1003, code)

        var signResult: Int? = null
        // The failure is checked right after the call, with no waiting, so the 5000 for the wechat
        // sign channel has to be reported synchronously.
        HelloAllPay.payWithSign(activity, PayWithSignModelV2().apply { signChannel = "wechat" }, object : AggregateResultListener {
            override fun onSuccess() {}

            override fun onFail(code: Int, msg: String?) { signResult = code }
        })
        assertEquals(5000, signResult)
    }

    @Test
    fun seriesCardPaysAndSignsThroughAlipayWhichNoWalletAnswers() {
        var result: Pair<Int, String?>? = null
        val params = PetPayUtils.PayParams().apply { payKey = "vip.series"; price = "12"; type = "1" }
        // No cashier sheet is awaited here; the lambda gets both the code and the message, and the
        // message is checked too.
        PetPayUtils.payWithSign(activity, params) { c, m -> result = c to m }
        waitFor { result != null }
        assertEquals(PayErrorTypes.UNKNOWN_ERROR.errorCode, result!!.first)
        assertTrue(result!!.second, result!!.second!!.contains("支付宝"))
    }
}
