/*
 * Starts the identity check from a plain host activity, then builds the activity that start
 * launched and finds the WebView in its window. The test calls the page's AppFunctions bridge
 * directly with a sendAuthResult message. It expects the activity to finish and the listener's
 * success branch to get the token from the message, not the one passed to start.
 */
package com.cytavel.identityverify

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.dalbelio.hybrid.control.HybridControl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The H5 identity check: start opens its page, and the page's sendAuthResult hands the result to the caller. */
@RunWith(RobolectricTestRunner::class)
class IdentityVerifyTest {
    /**
     * Depth-first search: answers the view itself if it is a WebView, else the first WebView among
     * a group's children in order, else null.
     */
    private fun webViewIn(view: View): WebView? = view as? WebView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webViewIn(g.getChildAt(it)) } }

    @Test
    fun pageResultReachesTheListener() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: String? = null
        IdentityVerify.start(host, "http://127.0.0.1:8080/identity.html", "tok-1", "13800001111", object : IdentityVerifyListener {
            override fun onSuccess(authToken: String?) { result = "ok $authToken" }
            override fun onFail(authToken: String?) { result = "fail $authToken" }
        })
        val controller = Robolectric.buildActivity(
            com.cytavel.identityverify.activity.IdentityVerifyActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val webView = webViewIn(controller.get().window.decorView)!!
        val bridge = shadowOf(webView).getJavascriptInterface("AppFunctions") as HybridControl
        bridge.callNative("""{"service":"identityVerify","method":"sendAuthResult","model":{"authResult":"SUCCESS","authToken":"tok-2"}}""")
        assertEquals(true, controller.get().isFinishing)
        // The rest of the lifecycle runs before the listener result is checked.
        controller.pause().stop().destroy()
        assertEquals("ok tok-2", result)
    }
}
