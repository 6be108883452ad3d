/*
 * A Robolectric test of HelloRouter's home routes. Each route starts from a fresh Activity and
 * runs the main looper, then the next started activity intent is read. A signed-out request for
 * /home/me goes to the login activity. Saving a user and calling notifyLoginSuccess then opens
 * PortalActivity on the petMe tab. A full wallet link then opens at once, with its query passed as
 * an extra.
 */
package com.cytavel.platform

import android.app.Activity
import android.os.Looper
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The platform's home routes: each opens the home; the me page asks for login first. */
@RunWith(RobolectricTestRunner::class)
class PlatformPagesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun route(path: String) {
        // Routes from a freshly built Activity each time.
        HelloRouter.createUriRequest(Robolectric.buildActivity(Activity::class.java).setup().get(), path).start()
        // Idling the main looper lets routing finish, so nextStartedActivity holds the resulting
        // intent.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun travelOpensTheHomeAndMeAndWalletOpenTheirTabsAfterLogin() {
        // The database is set up first because saveUserInfo later writes through DBAccessor.
        DBHelper.init(app)
        route("/home/travel")
        val travel = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, travel.component!!.className)
        // For /home/travel the bottomTab extra is "travel", while /home/me below gives "petMe",
        // not its path segment.
        assertEquals("travel", travel.getStringExtra("bottomTab"))

        route("/home/me")
        assertEquals("com.cytavel.userbundle.pet.login.PetLandingLoginActivity", shadowOf(app).nextStartedActivity.component!!.className)
        // Saving a user with a token signs in; notifyLoginSuccess then resumes the me request that
        // waited for login.
        DBAccessor.getInstance().userAccessor.saveUserInfo("""{"token":"t-9","guid":"g-9"}""")
        HelloRouter.getService(IAccountService::class.java).notifyLoginSuccess()
        shadowOf(Looper.getMainLooper()).idle()
        val me = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, me.component!!.className)
        assertEquals("petMe", me.getStringExtra("bottomTab"))
        // signed in now: a wallet link opens its tab at once, with its toTop
        route("cynorex://cytavel.com/home/wallet?toTop=1")
        val wallet = shadowOf(app).nextStartedActivity
        assertEquals("wallet", wallet.getStringExtra("bottomTab"))
        assertEquals("1", wallet.getStringExtra("toTop"))
    }
}
