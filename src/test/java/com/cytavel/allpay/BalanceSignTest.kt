/*
 * Walks the balance sign flow through its activities by hand. SignHelperActivity.start launches
 * the helper from a host, the helper launches PaySchemeWebActivity, and destroying that page leads
 * to the result that reaches the callback. The flow runs twice with the same auth token, first
 * before and then after PayAdsActions marks the token as signed for balance.
 */
package com.cytavel.allpay

import android.os.Looper
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.model.BalanceSignError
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
import java.time.Duration

/** Signing the balance withholding: the sign page closes, then the result is polled; unsigned times out, signed succeeds. */
@RunWith(RobolectricTestRunner::class)
class BalanceSignTest {
    /**
     * Each activity is built from the intent its predecessor started, because Robolectric only
     * records startActivity calls and does not launch the activities.
     */
    private fun sign(): String {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        var result: String? = null
        SignHelperActivity.start(host, "balance", "https://sign.example/balance", "{}", object : SignHelperActivity.CallBack {
            override fun onSuccess2() { result = "signed" }

            override fun onFailure(errorCode: Int, errorMsg: String) { result = "fail $errorCode" }
        })
        val helper = Robolectric.buildActivity(SignHelperActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = Robolectric.buildActivity(PaySchemeWebActivity::class.java, shadowOf(helper).nextStartedActivity).setup()
        // Taking the page through pause, stop and destroy plays the user leaving it, which is what
        // the helper waits for before checking the result.
        page.pause().stop().destroy()
        // 400 rounds of 200 ms looper time give up to 80 s of simulated time, enough for the
        // unsigned case to reach its timeout error; "no result" marks that neither callback fired.
        for (i in 0 until 400) {
            if (result != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        return result ?: "no result"
    }

    @Test
    fun unsignedTimesOutAndSignedSucceeds() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        // The token returned here is the key that PayAdsActions.setSigned uses below, which ties
        // the gateway's sign state to this user.
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "token-sign"
                override fun getUserId() = "u-sign"
                override fun getDeviceId() = "d-sign"
            }
        })
        // retrofitMap is emptied after init, so no entry created before this Config is still
        // there.
        Fetch.retrofitMap.clear()
        GatewayStub.start()

        // The expected code is read from BalanceSignError.TIMEOUT_ERROR, not written as a number.
        assertEquals("fail ${BalanceSignError.TIMEOUT_ERROR.errorCode}", sign())
        PayAdsActions.setSigned("token-sign", "balance")
        assertEquals("signed", sign())
    }
}
