/*
 * SignActivity.launch registers a callback. Each return link is then resolved through the package
 * manager to its declared activity, and SignActivity is built from that intent, as the system
 * would do on opening the link. The result list shows the callback fired once per link, in link
 * order.
 */
package com.cytavel.userbundle.business.zmsign

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Alipay's return to the app's sign links reaches the sign page, which tells the caller the sign's result. */
@RunWith(RobolectricTestRunner::class)
class SignReturnDeepLinkTest {
    @Test
    fun signReturnsEndTheSignWithTheirResult() {
        val app = RuntimeEnvironment.getApplication()
        val results = mutableListOf<String>()
        SignActivity.launch(Robolectric.buildActivity(Activity::class.java).setup().get(), true, object : SignActivity.Callback {
            override fun onSuccess() { results.add("ok") }

            override fun onFailure(type: SignActivity.Callback.FailureType) { results.add("fail $type") }
        })
        for (link in listOf("signapp://sign.example/sign?status=NORMAL&code=10000", "signapp://sign.example/paysign/fail")) {
            val back = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
            // Resolving ties the link's scheme and path to the manifest's intent filters. If no
            // filter matches, resolveActivity returns null and the !! throws.
            val target = app.packageManager.resolveActivity(back, 0)!!.activityInfo
            back.component = ComponentName(target.packageName, target.name)
            Robolectric.buildActivity(SignActivity::class.java, back).setup()
        }
        assertEquals(listOf("ok", "fail ALI_PAY"), results)
    }
}
