/*
 * Checks that tapping a push is both tracked and reported. reportPushClick reads the push's
 * metric_info, posts to the action named in its notifyService part with that part's userGuid, and
 * records an HiUBT event carrying the msg_id. The registered handler captures each request the
 * gateway receives for that action into a queue, and the test waits on that queue.
 */
package com.cytavel.atlas

import com.cytavel.atlas.business.push.PushDataHelper
import com.cytavel.hiubt.HiUBT
import com.google.gson.JsonObject
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushClickReportTest {

    @Test
    fun tappedPushIsTrackedAndReportedToTheActionItsMetricsName() {
        val app = RuntimeEnvironment.getApplication()
        // Starts the gateway with an empty token, so the report does not depend on a signed-in
        // session.
        startGateway(token = "")
        val posted = LinkedBlockingQueue<JsonObject>()
        // The handler queues the request body and returns null; the queue is thread-safe, so the
        // gateway can add to it while the test thread waits.
        GatewayStub.on("platform.notify.pushClick") { request, _ -> posted.add(request); null }

        // The action named here decides where the report goes, so it matches the action the
        // handler is registered for.
        val metrics = """{"notifyService":{"action":"platform.notify.pushClick","userGuid":"u7"}}"""
        val extra = JsonObject().apply {
            addProperty("msg_id", "m1"); addProperty("url", "cynorex://cytavel.com/app/home"); addProperty("metric_info", metrics)
        }
        PushDataHelper.reportPushClick(app, extra.toString())

        // poll waits up to 10 seconds and returns null on timeout, which the !! turns into a test
        // failure.
        val request = posted.poll(10, TimeUnit.SECONDS)!!
        assertEquals("u7", request.get("userGuid").asString)
        assertTrue(HiUBT.getInstance().events.any { it.toString().contains("m1") })
    }
}
