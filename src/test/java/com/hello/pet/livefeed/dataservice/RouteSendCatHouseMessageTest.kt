/*
 * Checks that routeSendCatHouseMessage reports a gateway refusal to its callback as a FAILED
 * result that carries the gateway's message. The test replaces the stub's send action with a
 * handler that always throws, and runs the route inside runBlocking. It then polls until the
 * callback has fired, and restores the saved handler in finally so later tests in the same process
 * get the normal action again.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.mapbundle.LocationManager
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.servicemanager.IPetRequestCallback
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RouteSendCatHouseMessageTest {

    @Test
    fun aMessageTheGatewayRefusesIsReportedAsFailed() {
        PetBaseConfig.appContext = RuntimeEnvironment.getApplication()
        startGateway("send-user", "1", "d")
        LocationManager.getInstance()
        val send = gatewayAction("pet.user.app.chat.sendMessage")
        // Fail(1, ...) makes the stub answer with an error code and a message. The assertion below
        // expects that message back as the callback's data.
        GatewayStub.on("pet.user.app.chat.sendMessage") { _, _ -> throw GatewayStub.Fail(1, "发送失败") }
        val results = mutableListOf<Pair<PetServiceResult, Any?>>()
        try {
            runBlocking {
                routeSendCatHouseMessage(
                    mapOf("catHouseId" to "house-1", "type" to 2), BlockDataMainService(10, 3, 1),
                    IPetRequestCallback { _, result, data -> results.add(result to data) }, "sendMessage"
                )
            }
            // The callback can arrive after runBlocking returns, so the test waits for it before
            // asserting.
            waitUntil { results.isNotEmpty() }
        } finally {
            GatewayStub.on("pet.user.app.chat.sendMessage", send)
        }
        // Comparing the whole list also proves that the callback fired exactly once by the time of
        // the check.
        assertEquals(listOf(PetServiceResult.FAILED to "发送失败"), results)
    }
}
