/*
 * Checks that PetWebStart.openPage turns a mini-app page path into a link intent that
 * HostSchemeActivity handles. It then checks that this activity starts BrifrostBrowser with the
 * link's full data string as the url in its extra bundle.
 */
package com.hello.pet.support

import android.app.Activity
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.bifrost.webview.BrifrostBrowser
import com.hello.pet.support.utils.PetWebStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PetWebStartTest {

    @Test
    fun aMiniAppPagePathOpensInTheBifrostBrowserThroughTheAppsOwnLink() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PetWebStart.openPage(host, "pages/feedback/index")
        val link = shadowOf(host).nextStartedActivity
        // Resolving through the package manager shows which activity would take the link.
        assertEquals(HostSchemeActivity::class.java.name, host.packageManager.resolveActivity(link, 0)!!.activityInfo.name)

        // The home is marked ready before the link reaches HostSchemeActivity, and the test then
        // expects the browser as the next started activity.
        PortalPresenterImpl.isHomeReady = true
        val scheme = Robolectric.buildActivity(HostSchemeActivity::class.java, link).setup().get()
        val page = shadowOf(scheme).nextStartedActivity
        assertEquals(BrifrostBrowser::class.java.name, page.component!!.className)
        // The url in the extra bundle must be the link's data string unchanged.
        assertEquals(link.dataString, page.getBundleExtra("extra")!!.getString("url"))
    }
}
