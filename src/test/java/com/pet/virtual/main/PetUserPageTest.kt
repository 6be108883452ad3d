package com.pet.virtual.main

import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.textViews as texts
import com.pet.business.login.LoginUserAvatarActivity
import com.pet.virtual.main.service.UserCenterInit
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The user page reads its header from the gateway: the profile saved on the avatar page, follow counts, a block. */
@RunWith(RobolectricTestRunner::class)
class PetUserPageTest {

    private fun waitUntil(condition: () -> Boolean) = com.hello.pet.testing.waitUntil(30_000, condition)

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        LocationManager.getInstance()
        GatewayStub.store()["account.token:t"] = "13800000000"
        GatewayStub.store()["account.user:13800000000"] = hashMapOf<String, Any>("id" to "1001")
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        UserCenterInit.init(app)
        preloadAlerts()
    }

    private fun showUserPage(userId: String?): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PetUserCenterFragment.newInstance(userId)).commitNow()
        return activity
    }

    @Test
    fun profileSavedOnTheAvatarPageShowsOnTheMePage() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/avatar").start()
        val page = Robolectric.buildActivity(LoginUserAvatarActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        page.findViewById<EditText>(R.id.userNickName).setText("阿花")
        page.findViewById<EditText>(R.id.etUserIntroduction).setText("每天都去喂小橘")
        page.findViewById<View>(R.id.login_submit).performClick()
        waitUntil { page.isFinishing }

        val me = showUserPage(null)
        waitUntil { texts(me.window.decorView).map { it.text.toString() }.containsAll(listOf("阿花", "每天都去喂小橘")) }
    }

    @Test
    fun vipCardOnTheMePageOpensTheMealCardPurchase() {
        val me = showUserPage(null)
        waitUntil { texts(me.window.decorView).any { it.text.toString() == "开通猫猫饭卡" } }
        texts(me.window.decorView).first { it.text.toString() == "开通猫猫饭卡" }.performClick()
        waitUntil { me.supportFragmentManager.findFragmentByTag("pet_pay") != null }
    }

    @Test
    fun minePageRouteShowsTheGivenUsersPage() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/minePage").putExtra("userId", "2003").start()
        val page = Robolectric.buildActivity(PetUserCenterActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        waitUntil { texts(page.window.decorView).any { it.text.toString() == "关注TA" } }
    }

    @Test
    fun followingAUserRaisesTheirFansCount() {
        val other = showUserPage("2002")
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 0" } }
        texts(other.window.decorView).first { it.text.toString() == "关注TA" }.performClick()
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 1" } }
    }

    @Test
    fun fansPageListsWhoFollowsMe() {
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("follows:3003") { LinkedHashSet<String>() } as MutableSet<String>).add("1001")
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/fansFocus?index=1&userId=1001").start()
        val page = Robolectric.buildActivity(PetFollowFansActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        waitUntil { texts(page.window.decorView).any { it.text.toString() == "用户3003" } }
    }

    @Test
    fun blockingAUserHidesTheirMoments() {
        // the two bottom sheets of the block: "拉黑" asks, "确定拉黑" confirms
        val other = showUserPage("2004")
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 0" } }
        val shield = other.findViewById<View>(R.id.cl_shield_circle)
        assertEquals(View.GONE, shield.visibility)

        other.findViewById<View>(R.id.pet_user_more).performClick()
        tapInDialog("拉黑")
        tapInDialog("确定拉黑")
        // the page reloads half a second after the block
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shield.visibility == View.VISIBLE }
        assertEquals(setOf("2004"), GatewayStub.store()["blocks:1001"])
    }
}
