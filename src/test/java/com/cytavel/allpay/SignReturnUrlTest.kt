/*
 * Runs HelloAllPayTask to configure payments, starts a web sign through
 * SignAndGrantActivity.launchWebSign, and then hands the activity two return links the way a
 * browser would. Each link has to resolve to SignAndGrantActivity alone through the manifest, and
 * each one finishes the activity it opens. The callback passed at launch records a success for
 * status NORMAL and -1001 for status TEMP.
 */
package com.cytavel.allpay

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.allpay.sign.SignAndGrantActivity
import com.cytavel.atlas.application.task.HelloAllPayTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A web sign opens its page; the page's return to the app's scheme (set at the start) ends it with the sign's status. */
@RunWith(RobolectricTestRunner::class)
class SignReturnUrlTest {
    @Test
    fun webSignReturnTellsTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        // The task gets the application context and runs synchronously on the test thread before
        // any sign starts.
        HelloAllPayTask(false, "pro").apply { setContext(app) }.run()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        val callback = object : SignAndGrantActivity.Callback {
            override fun onSuccess() { results.add("ok") }

            override fun onFailure(error: Int, msg: String?) { results.add("fail $error") }
        }

        SignAndGrantActivity.launchWebSign(host, "https://sign.example/agreement", callback)
        // Built from the intent that launchWebSign started on the host.
        val signPage = Robolectric.buildActivity(SignAndGrantActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // the sign URL opened outside the app, the page closed
        assertEquals("https://sign.example/agreement", shadowOf(signPage).nextStartedActivity.dataString)
        assertTrue(signPage.isFinishing)

        // NORMAL with code 10000 is expected to report success, and TEMP with code 20000 to report
        // -1001, in that order.
        for (ret in listOf("signapp://pay/web_sign_ali?status=NORMAL&code=10000", "signapp://pay/web_sign_ali?status=TEMP&code=20000")) {
            // BROWSABLE is added as a browser would add it, so queryIntentActivities checks the
            // manifest filter with the same category.
            val back = Intent(Intent.ACTION_VIEW, Uri.parse(ret)).addCategory(Intent.CATEGORY_BROWSABLE)
            assertEquals(SignAndGrantActivity::class.java.name, app.packageManager.queryIntentActivities(back, 0).single().activityInfo.name)
            // Each return gets a new activity instance, yet both reach the callback given to the
            // first launch, so the callback has to be held outside the instance.
            assertTrue(Robolectric.buildActivity(SignAndGrantActivity::class.java, back).setup().get().isFinishing)
        }
        assertEquals(listOf("ok", "fail -1001"), results)
    }
}
