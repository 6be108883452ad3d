package io.rong.imkit

import android.os.Looper
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.gatewaystub.GatewayStub
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The signed-in pet user gets an IM token from the gateway, connects, and sees the unread count of a message sent to them. */
@RunWith(RobolectricTestRunner::class)
class IMManagerTest {

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun connectsWithTheGatewayTokenAndCountsUnread() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "t"
                override fun getUserId() = "1001"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")

        val im = IMManager.getInstance()
        im.init(app, false)
        im.connectIM()
        waitUntil { im.autologinResult.value != null }
        assertEquals(true, im.autologinResult.value)
        assertEquals("1001", RongIMClient.getInstance().currentUserId)

        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "2002", "2002",
            TextMessage.obtain("喵"), null)
        waitUntil { im.totalUnReadCount.value == 1 }
        assertTrue(RongIMClient.getInstance().isConnected)
    }
}
