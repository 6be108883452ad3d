package com.cytavel.allpay

import android.app.Activity
import android.os.Looper
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.PayAdsActions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A payment is confirmed at the gateway and ends as the order's status says: unpaid fails, paid succeeds. */
@RunWith(RobolectricTestRunner::class)
class HelloAllPayTest {
    private fun pay(activity: Activity, guid: String): String {
        var result: String? = null
        val model = AllPayCoreModel().apply {
            businessType = "petCoin"
            payMoney = "6.00"
            orderInfoBean = listOf(OrderInfoBean().apply { this.guid = guid; orderId = "o-$guid"; amount = "6.00" })
        }
        HelloAllPay.pay(activity, model, object : AggregateResultListener {
            override fun onSuccess() { result = "success" }

            override fun onFail(code: Int, msg: String?) { result = "fail $code" }
        })
        for (i in 0 until 300) {
            if (result != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result ?: "no result"
    }

    @Test
    fun unpaidOrderFailsAndAPaidOneSucceeds() {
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
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertEquals("fail -1001", pay(activity, "p-1"))
        PayAdsActions.setPaid("p-2")
        assertEquals("success", pay(activity, "p-2"))

        var signResult: Int? = null
        HelloAllPay.payWithSign(activity, PayWithSignModelV2().apply { signChannel = "wechat" }, object : AggregateResultListener {
            override fun onSuccess() {}

            override fun onFail(code: Int, msg: String?) { signResult = code }
        })
        assertEquals(5000, signResult)
    }
}
