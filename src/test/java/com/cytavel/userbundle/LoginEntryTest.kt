/*
 * Drives the login entry from the account service. startLogin on a bare activity opens the landing
 * page. Its quick-login button either leads on to LoginActivity or, when a SIM number is readable,
 * signs in directly. The first test sets up only local storage, the environment and the cache,
 * without the gateway. The second starts the gateway stub, fakes a SIM through Robolectric's
 * TelephonyManager shadow, and prefetches the number before the landing page is built.
 */
package com.cytavel.userbundle

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.quicklogin.UserQuickLoginManager
import com.cytavel.userbundle.pet.login.PetLandingLoginActivity
import com.hello.pet.R
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Asking the account service to log in opens the landing page; without a one-tap number it leads to SMS login. */
@RunWith(RobolectricTestRunner::class)
class LoginEntryTest {
    @Test
    fun startLoginOpensLandingThenSmsLogin() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        HLEnvironmentManagerModule.initDatabase(app)
        HelloCache.init(app, HelloCacheConfig())
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()

        HelloRouter.getService(IAccountService::class.java)!!.startLogin(host)
        // Idles the looper so that any work startLogin posted runs before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val landingIntent = shadowOf(host).nextStartedActivity
        assertEquals(PetLandingLoginActivity::class.java.name, landingIntent.component!!.className)

        // The landing page is built from the intent the host started, so it receives the same
        // extras.
        val landing = Robolectric.buildActivity(PetLandingLoginActivity::class.java, landingIntent).setup().get()
        landing.findViewById<View>(R.id.quick_login_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Without a prefetched number, the quick-login button hands off to LoginActivity and
        // closes the landing page.
        assertEquals(LoginActivity::class.java.name, shadowOf(landing).nextStartedActivity.component!!.className)
        assertTrue(landing.isFinishing)
    }

    @Test
    fun landingSignsInByOneTapWithTheSimNumber() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        startGateway(token = "")
        HelloCache.init(app, HelloCacheConfig())
        // Both permissions are granted so the SIM number can be read from the shadowed
        // TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimOperator("46001")
            setLine1Number("13833335555")
        }
        // The number is prefetched before the landing page is built, and the callback is ignored.
        UserQuickLoginManager.prefetchPhoneNumber(app) {}

        val landing = Robolectric.buildActivity(PetLandingLoginActivity::class.java).setup().get()
        // The agreement row is ticked before the quick-login tap.
        landing.findViewById<View>(R.id.agree_check_layout).performClick()
        landing.findViewById<View>(R.id.quick_login_tv).performClick()
        // A non-empty token shows that the one-tap login reached the gateway and stored a session.
        waitUntil("the session") { !DBAccessor.getInstance().userAccessor.token.isNullOrEmpty() }
    }
}
