/*
 * Hosts PetMainFragment in a bare activity and drives it against the gateway stub, whose stored
 * page config decides which modules the home shows. Most of the page loads asynchronously. Tests
 * therefore poll with pumpUntil, which idles the main looper and forces a full-screen measure and
 * layout on each pass, until a predicate over the flattened view tree holds. Started activities
 * are read from the host's shadow. Where several may be queued, the tests drain them and pick the
 * last one or the first one that matches.
 */
package com.pet.business.main

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.yanzhenjie.permission.PermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The pet home's card page (PETHOME) shows the cat-house banner of its module; a house opens its live room. Its "apply"
 * link opens the cat-house application; logged out, its first idle asks for location after the privacy dialog; the friend
 * leaderboard lists the friends followed, an avatar opens that friend's page.
 */
@RunWith(RobolectricTestRunner::class)
class PetMainFragmentTest {

    /**
     * Returns the view and all its descendants in pre-order, so the root comes first and a
     * TextView is found at any depth.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun openHome(): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PetMainFragment.newInstance("home")).commitNow()
        return activity
    }

    /** Idles and lays out the window (its first layout is the home's idle point) until done holds. */
    private fun pumpUntil(root: View, what: String, done: () -> Boolean) {
        // A 20 s wall-clock limit. Once it passes, check throws with "no <what>", so a stuck page
        // fails instead of hanging the run.
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no $what" }
            shadowOf(Looper.getMainLooper()).idle()
            // Measuring at an exact 1080 by 1920 and laying out gives the views real sizes; that
            // first layout is what starts the home's idle work.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            // The short sleep lets gateway work on other threads progress before the next pass.
            Thread.sleep(10)
        }
    }

    @Test
    fun theBannerListsTheModulesHousesAndOpensOne() {
        // The stored page holds one live-player module with one house, id 11, so the banner shows
        // a single house entry.
        GatewayStub.store()["lego.page.PETHOME"] = listOf(mapOf("moduleKey" to "pet_home_liveplayer", "moduleType" to 1,
            "moduleData" to mapOf("isSubscribe" to false, "houseList" to listOf(mapOf("id" to "11", "name" to "猫屋11")))))
        startGateway()
        val activity = openHome()
        val root = activity.window.decorView
        pumpUntil(root, "banner") { views(root).any { it is TextView && it.text == "猫屋11" } }
        val texts = views(root).filterIsInstance<TextView>()
        // The banner's section header must be present as well as the house name.
        check(texts.any { it.text == "发现猫屋" })
        texts.first { it.text == "猫屋11" }.performClick()
        val live = shadowOf(activity).nextStartedActivity
        assertEquals("com.hello.pet.livefeed.activity.PetSingleLiveActivity", live.component?.className)
        assertEquals("11", live.getStringExtra("cathouseId"))
    }

    @Test
    fun applyingForACatHouseOpensTheApplicationMiniApp() {
        startGateway()
        val activity = openHome()
        activity.findViewById<View>(R.id.tv_apply_pet_house).performClick()
        // Drains every started intent and keeps the last one, which is the one the assertion
        // targets.
        val link = generateSequence { shadowOf(activity).nextStartedActivity }.last()
        // The data string is passed as the failure message, so a mismatch shows the full link.
        assertTrue(link.dataString, link.dataString!!.endsWith("page=pages/cathouse/cathouse-apply/cathouse-apply"))
    }

    @Test
    fun aLoggedOutFirstIdleAsksForLocationOnceThePrivacyDialogIsAgreedTo() {
        startGateway()
        val activity = openHome()
        // Returns the agree view only while the latest dialog is showing, so a dismissed dialog
        // does not satisfy the wait.
        fun agree() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(R.id.agreement_tv)
        pumpUntil(activity.window.decorView, "privacy dialog") { agree() != null }
        agree()!!.performClick()
        val asked = shadowOf(activity).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, asked.component?.className)
        // The permission request is made through PermissionActivity, with the requested
        // permissions in a string-array extra.
        assertTrue(asked.getStringArrayExtra("permissions")!!.contains(Manifest.permission.ACCESS_FINE_LOCATION))
    }

    @Test
    fun theFriendLeaderboardListsTheFriendsFollowedAndOpensOnesPage() {
        startGateway()
        // Records a follow of user 2021 through the gateway before the page loads, so the
        // leaderboard has one friend to list.
        GatewayStub.answer("""{"action":"pet.social.app.user.follower","token":"t","followeeUserId":"2021"}""") // the session's user follows 2021
        GatewayStub.store()["lego.page.PETHOME"] = listOf(mapOf("moduleKey" to "pet_home_rank", "moduleType" to 1, "moduleData" to mapOf<String, Any>()))
        val activity = openHome()
        val root = activity.window.decorView
        pumpUntil(root, "leaderboard") { views(root).any { it is TextView && it.text.toString() == "用户2021" } }
        // The avatar is matched by id; first takes the first friend's avatar, which is 2021's
        // here.
        views(root).first { it.id == R.id.riv_friend_heads }.performClick()
        // Drains the started intents and picks the first one for the user centre, skipping any
        // other activities started along the way.
        val page = generateSequence { shadowOf(activity).nextStartedActivity }
            .first { it.component?.className == "com.pet.virtual.main.PetUserCenterActivity" }
        assertEquals("2021", page.getStringExtra("userId"))
    }
}
