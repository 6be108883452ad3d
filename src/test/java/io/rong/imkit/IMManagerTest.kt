package io.rong.imkit

import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The signed-in pet user gets an IM token from the gateway, connects, and sees the unread count of a message sent to them; the IM's translation module starts with it. */
@RunWith(RobolectricTestRunner::class)
class IMManagerTest {

    @Test
    fun connectsWithTheGatewayTokenAndCountsUnread() {
        val app = RuntimeEnvironment.getApplication()
        startGateway()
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
        // the translation module started with the IM
        assertTrue(io.rong.imlib.translation.TranslationClientImpl.getInstance().isReady)
    }
}
