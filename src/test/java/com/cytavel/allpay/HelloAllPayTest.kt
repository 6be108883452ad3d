package com.cytavel.allpay

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.support.utils.PetPayUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Buying the plain month card orders it at the gateway and opens the standard cashier; closing it ends unpaid. */
@RunWith(RobolectricTestRunner::class)
class HelloAllPayTest {
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 300) {
            if (done()) return
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
    }

    private fun sheet(): Dialog? = ShadowDialog.getShownDialogs().firstOrNull { it is BottomDialog && it.isShowing }

    @Test
    fun monthCardOpensTheCashierAndClosingItEndsUnpaid() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "token-pay"
                override fun getUserId() = "u-pay"
                override fun getDeviceId() = "d-pay"
            }
        })
        Fetch.retrofitMap.clear()
        GatewayStub.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        var code: Int? = null
        val params = PetPayUtils.PayParams().apply { payKey = "vip.month"; price = "15"; type = "2" }
        PetPayUtils.payWithSign(activity, params) { c, _ -> code = c }
        waitFor { sheet() != null }
        val dialog = sheet()
        assertNotNull(dialog)
        assertEquals("¥15", dialog!!.findViewById<TextView>(R.id.cashier_price).text.toString())
        dialog.findViewById<View>(R.id.cashier_close).performClick()
        waitFor { code != null }
        assertEquals(-1003, code)

        var signResult: Int? = null
        HelloAllPay.payWithSign(activity, PayWithSignModelV2().apply { signChannel = "wechat" }, object : AggregateResultListener {
            override fun onSuccess() {}

            override fun onFail(code: Int, msg: String?) { signResult = code }
        })
        assertEquals(5000, signResult)
    }
}
