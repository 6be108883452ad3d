/*
 * Checks two WxShareUtil paths on the test application. Sharing a webpage must show the
 * not-installed toast once the main looper is idled. Loading a picture that cannot be fetched must
 * call back with null.
 */
package com.hello.pet.support.share

import android.os.Looper
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WxShareUtilTest {

    @Test
    fun sharingWithoutWeChatInstalledTellsTheUser() {
        WxShareUtil.shareWebpage(RuntimeEnvironment.getApplication(), "https://example.org/cat", "猫")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPictureThatFailsToLoadIsAnsweredWithNone() {
        var answered = false
        // Nothing answers on loopback port 1, so the load fails. waitUntil idles the main looper
        // until the callback has run, for up to 10 s.
        WxShareUtil.loadImage(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/cat.png") { answered = it == null }
        waitUntil("the picture's answer") { answered }
    }
}
