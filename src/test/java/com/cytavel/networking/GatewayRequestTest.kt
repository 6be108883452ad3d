package com.cytavel.networking

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.basic.environment.UpdateGateWayEnvManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import kotlinx.coroutines.runBlocking
import java.io.IOException
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * A gateway request of the app's networking code (FetchManager's Retrofit for a business line, addressed
 * through the line's server environment) reaches the gateway stand-in and its reply is read.
 */
@RunWith(RobolectricTestRunner::class)
class GatewayRequestTest {
    class PublicKey {
        var publicKey: String? = null
    }

    interface KeyService {
        @POST
        fun key(@Body request: GetSecurityPublicKeyAction): Call<HiResponse<PublicKey>>

        @MustLogin
        @POST
        fun keyForUser(@Body request: GetSecurityPublicKeyAction): Call<HiResponse<PublicKey>>

        @POST
        fun bareKey(@Body request: GetSecurityPublicKeyAction): Call<PublicKey>
    }

    private fun service(): KeyService =
        FetchManager.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(KeyService::class.java)

    private fun pointPlatformAt(url: String) = UpdateGateWayEnvManager.getInstance().updateByBusinessType(
        UpdateGateWayEnvManager.UpdateBuilder().setDefaultServerUrl(url), BizTypeEnum.PLATFORM.bizType)

    /** Retrofit answers on the main looper: the calls wait on a worker while the main looper runs. */
    private fun onWorker(block: suspend () -> Unit) {
        var result: Result<Unit>? = null
        thread { result = runCatching { runBlocking { block() } } }
        waitUntil(60_000) { result != null }
        result!!.getOrThrow()
    }

    @Before
    fun setUp() {
        startGateway(token = "")
    }

    @Test
    fun actionIsPostedAndReplyParsed() = onWorker {
        val first = service().key(GetSecurityPublicKeyAction("device-1")).awaitHiResponse()
        assertTrue(first.isSuccess)
        assertNotNull(first.data.publicKey)
        // the stand-in keeps the device's key: asking again gives the same one
        val again = service().key(GetSecurityPublicKeyAction("device-1")).awaitHiResponse()
        assertEquals(first.data.publicKey, again.data.publicKey)
    }

    @Test
    fun errorsReachTheCallerAsHiResponse() = onWorker {
        val failed = service().key(GetSecurityPublicKeyAction(null)).awaitHiResponse()
        assertTrue(failed.isApiFailed)
        assertEquals(400, failed.code)
        assertEquals("deviceHash missing", failed.msg)

        // a @MustLogin call without a token is answered locally with a token error
        val notLoggedIn = service().keyForUser(GetSecurityPublicKeyAction("device-2")).awaitHiResponse()
        assertTrue(notLoggedIn.isTokenError)
        assertFalse(GatewayStub.store().containsKey("security.key.device-2"))

        val answered = service().key(GetSecurityPublicKeyAction("device-4")).awaitHiResponse()
        pointPlatformAt("http://127.0.0.1:1/api")
        try {
            val unreachable = service().key(GetSecurityPublicKeyAction("device-3")).awaitHiResponse()
            assertTrue(unreachable.exception)
            assertEquals(-10001, unreachable.code)
            // a request that was answered before gets its last reply while the gateway is unreachable
            val fallback = service().key(GetSecurityPublicKeyAction("device-4")).awaitHiResponse()
            assertTrue(fallback.isSuccess)
            assertEquals(answered.data.publicKey, fallback.data.publicKey)
            // a call whose body is not a HiResponse gets the error itself
            val error = runCatching { service().bareKey(GetSecurityPublicKeyAction("device-6")).awaitHiResponse().publicKey }
            assertTrue(error.exceptionOrNull() is IOException)
        } finally {
            GatewayStub.pointApp()
        }
    }

    @Test
    fun callCancelledOutsideTheCoroutineEndsAsFailure() = onWorker {
        val call = service().key(GetSecurityPublicKeyAction("device-5"))
        call.cancel()
        val cancelled = call.awaitHiResponse()
        assertTrue(cancelled.exception)
        assertEquals(-10001, cancelled.code)
    }
}
