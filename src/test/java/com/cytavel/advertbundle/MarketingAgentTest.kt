/*
 * Sends two requests through MarketingAgent.enqueueMarketing2 while the GatewayStub is running: a
 * coupon promotion request succeeds, while an action dialog request is refused with code -1. The
 * enqueue helper turns the observer's callbacks into a string that the test can compare.
 */
package com.cytavel.advertbundle

import android.os.Looper
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.remote.coupon.model.entity.CouponPromotionRequest
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Marketing calls go out only for the whitelisted actions. */
@RunWith(RobolectricTestRunner::class)
class MarketingAgentTest {
    /**
     * Polls up to 300 times, sleeping 10 ms and advancing the main looper 100 ms each round, so a
     * callback posted to the main thread can run. If neither callback fires, the empty string is
     * returned and the assertion fails.
     */
    private fun enqueue(request: BaseApiModel): String {
        var result = ""
        MarketingAgent.enqueueMarketing2(request, false, object : ApiObserver<Model>() {
            override fun onApiSuccess(data: Model?) {
                result = "ok"
            }

            override fun onApiFailed(code: Int, msg: String?) {
                result = "failed $code"
            }
        })
        for (i in 0 until 300) {
            if (result.isNotEmpty()) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return result
    }

    @Test
    fun whitelistedActionIsSentAndAnyOtherRefused() {
        val app = RuntimeEnvironment.getApplication()
        // The database, Fetch and the gateway are all set up, in this order, before either request
        // is sent.
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        assertEquals("ok", enqueue(CouponPromotionRequest("order-1", "pet")))
        // The -1 comes through onApiFailed, so the refusal reaches the caller as a failure
        // callback, not as an exception.
        assertEquals("failed -1", enqueue(ActionDialogRequest("0")))
    }
}
