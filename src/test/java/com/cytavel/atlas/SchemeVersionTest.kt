/*
 * Checks the router's minVersion gate for links against an installed app version of 5.2.0. setUp
 * installs a PackageInfo for the app's own package with that version name, runs UriRouterTask to
 * set up routing, and builds a plain activity to start requests from. open returns 200 on success
 * or the router's error code. It relies on the completion listener having run before start
 * returns.
 */
package com.cytavel.atlas

import android.app.Activity
import android.content.pm.PackageInfo
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SchemeVersionTest {
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = app.packageName; versionName = "5.2.0"
        })
        UriRouterTask(false, "pro").apply { setContext(app) }.run()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(link: String): Int {
        // The code stays 0 if neither callback runs during start, so a 0 result means the request
        // had not completed.
        var code = 0
        HelloRouter.createUriRequest(activity, link).setOnCompleteListener(object : OnCompleteListener {
            override fun onSuccess(request: HelloUriRequest) { code = 200 }
            override fun onError(request: HelloUriRequest, errorCode: Int) { code = errorCode }
        }).start()
        return code
    }

    @Test
    fun linkNeedingANewerVersionOpensTheVersionPageInstead() {
        // 5.10.0 is above 5.2.0 when compared part by part (10 > 2), so the link is refused with
        // -999 and the version page is started instead.
        assertEquals(-999, open("cynorex://cytavel.com/app/home?minVersion=5.10.0"))
        assertEquals(SchemeVersionControlActivity::class.java.name,
            shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun linkTheVersionMeetsOpensItsPage() {
        // "5.2" is met by "5.2.0": a missing third part does not make the required version higher.
        assertEquals(200, open("cynorex://cytavel.com/app/home?minVersion=5.2"))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", next.component!!.className)
        // Only the portal page was started; no version page follows it.
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
