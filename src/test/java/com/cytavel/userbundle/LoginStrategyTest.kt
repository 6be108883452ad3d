/*
 * Opens LoginActivity with the isOpenQuickLogin extra and checks which fragment it shows in
 * content_fl: the one-tap fragment when a SIM number is readable, otherwise the SMS fragment.
 * setUp gives each test a fresh local database, gateway stub and cache. openLogin asserts that no
 * token is stored yet, so any token found later came from the test's own sign-in. The helpers find
 * the one visible fragment in content_fl and click inside it, idling the main looper so that
 * fragment transactions and posted work run before the next check.
 */
package com.cytavel.userbundle

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.userbundle.business.login.VerificationCodeActivity
import com.cytavel.userbundle.business.login.normallogin.NormalLoginFragment
import com.cytavel.userbundle.business.login.quicklogin.QuickLoginFragment
import com.cytavel.userbundle.pet.view.VerificationInputEditTextGroup
import com.cytavel.userbundle.widget.SplitNumberEditText
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** LoginActivity asked for the one-tap choice: the strategy picks the one-tap or the SMS screen, both sign in. */
@RunWith(RobolectricTestRunner::class)
class LoginStrategyTest {
    /**
     * The Robolectric application, shared by setUp, the intents and the shadows below.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        DBHelper.init(app)
        startGateway(token = "")
        HelloCache.init(app, HelloCacheConfig())
    }

    /**
     * Builds the page, idles the looper so the chosen fragment is shown, and checks that no token
     * exists yet.
     */
    private fun openLogin(quick: Boolean): LoginActivity {
        val intent = Intent(app, LoginActivity::class.java).putExtra("isOpenQuickLogin", quick)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
            .also { assertTrue(DBAccessor.getInstance().userAccessor.token.isNullOrEmpty()) }
    }

    /**
     * single throws unless exactly one visible fragment sits in content_fl, so a switch that
     * leaves two fragments shown, or none, fails here.
     */
    private fun shownFragment(login: LoginActivity) =
        login.supportFragmentManager.fragments.single { it.id == R.id.content_fl && !it.isHidden }

    private fun shown(login: LoginActivity) = shownFragment(login).javaClass

    /**
     * Searching only the shown fragment's view keeps a hidden fragment's view with the same id
     * from being clicked.
     */
    private fun click(login: LoginActivity, id: Int) {
        shownFragment(login).requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun smsScreenSendsTheCodeAndTheCodeSignsIn() {
        val login = openLogin(quick = false)
        assertEquals(NormalLoginFragment::class.java, shown(login))
        val phone = "13811112222"
        login.findViewById<SplitNumberEditText>(R.id.mobilePhoneEdt).setText(phone)
        // The agreement row is ticked before loginTv sends the code.
        login.findViewById<View>(R.id.protocolRl).performClick()
        login.findViewById<View>(R.id.loginTv).performClick()
        var next: Intent? = null
        // The code page opens only after the send answers, so the started-activity queue is
        // polled.
        waitUntil("the code page") { next = shadowOf(login).nextStartedActivity; next != null }
        assertEquals(VerificationCodeActivity::class.java.name, next!!.component!!.className)

        val page = Robolectric.buildActivity(VerificationCodeActivity::class.java, next).setup().get()
        // Typing the code the stub recorded for this phone completes the login.
        page.findViewById<VerificationInputEditTextGroup>(R.id.captchaInputEditTextGroup).input
            .setText(AccountActions.sentCode(phone))
        waitUntil("the session") { !DBAccessor.getInstance().userAccessor.token.isNullOrEmpty() }
    }

    @Test
    fun oneTapScreenSignsInWithTheSimNumberAndCanSwitchToSms() {
        val phone = "13833334444"
        // Granting the phone permissions and setting a SIM number makes the one-tap screen
        // available, and the number shows masked as 138****4444.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).apply {
            setSimOperator("46001")
            setLine1Number(phone)
        }
        val login = openLogin(quick = true)
        assertEquals(QuickLoginFragment::class.java, shown(login))
        assertEquals("138****4444", login.findViewById<TextView>(R.id.quickLoginPhoneTv).text.toString())

        // Switching to SMS and back checks that the toggle leaves exactly one fragment visible
        // each time.
        click(login, R.id.changeLoginTypeTv)
        assertEquals(NormalLoginFragment::class.java, shown(login))
        click(login, R.id.loginBackIv)
        assertEquals(QuickLoginFragment::class.java, shown(login))

        click(login, R.id.protocolRl)
        // With the agreement ticked, the one-tap login signs in without a code and closes the
        // page.
        click(login, R.id.loginTv)
        waitUntil("the session") { !DBAccessor.getInstance().userAccessor.token.isNullOrEmpty() }
        waitUntil("the login page to close") { login.isFinishing }
    }

    @Test
    fun withoutASimTheOneTapChoiceFallsBackToSms() {
        // No SIM is set up in this test, so the quick extra alone still yields the SMS screen.
        assertEquals(NormalLoginFragment::class.java, shown(openLogin(quick = true)))
    }

    @Test
    fun loginProblemsListLeadsToAccountCancel() {
        // A single problem entry in the stub's config gives the problem list exactly one row.
        GatewayStub.store()["account.config:login.encounter.problems"] =
            listOf(mapOf("problem" to "注销账号", "desc" to "不再使用", "url" to "/delete_account"))
        val login = openLogin(quick = false)
        click(login, R.id.tv_login_problems)
        var list: ListView? = null
        waitUntil("the problem list") {
            // The problem list lives in a separate window, so every root view is read from
            // WindowManagerGlobal's private mViews field. The last root that holds problem_lv is
            // taken.
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            val roots = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
            list = roots.mapNotNull { (it as View).findViewById<ListView>(R.id.problem_lv) }.lastOrNull()
            list?.adapter?.count == 1
        }
        // Builds row 0 from the adapter and clicks its item view. The tap must start
        // AccountCancelActivity from the login page.
        list!!.adapter.getView(0, null, list).findViewById<View>(R.id.rl_problem_item).performClick()
        assertEquals(AccountCancelActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
