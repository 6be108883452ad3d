/*
 * Robolectric tests of PetUserCenterFragment (the user's own page when the id is null, another
 * user's page otherwise), of the avatar page, and of PetFollowFansActivity. signIn maps token "t"
 * to a phone and that phone to user 1001 in GatewayStub's store, writes the same id to shared
 * preferences and initialises the user centre. Tests seed store keys such as follows:X (the users
 * X follows), subscribes:X, blocks:X and profile:X, or run actions with GatewayStub.answer. They
 * then show a page and poll its TextViews through waitUntil. Activities started from any context
 * are read from the application's shadow, and tests that create new users restore the store's keys
 * in finally.
 */
package com.pet.virtual.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.drag
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.textViews as texts
import com.pet.business.login.LoginUserAvatarActivity
import com.pet.virtual.main.service.UserCenterInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The user page reads its header from the gateway: the profile saved on the avatar page, follow counts, a block; its tabs, follow lists and the pages it opens. */
@RunWith(RobolectricTestRunner::class)
class PetUserPageTest {

    /**
     * Fixes the timeout of every wait in this class at 30 000 ms.
     */
    private fun waitUntil(condition: () -> Boolean) = com.hello.pet.testing.waitUntil(30_000, condition)

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        // Only creating the singleton matters here; the returned instance is dropped.
        LocationManager.getInstance()
        // Every action these tests send carries token "t", which the gateway resolves to this
        // phone and then, on the next line, to user 1001.
        GatewayStub.store()["account.token:t"] = "13800000000"
        GatewayStub.store()["account.user:13800000000"] = hashMapOf<String, Any>("id" to "1001")
        // The same id 1001 is also kept in the named preferences, so that store agrees with the
        // gateway about who is signed in.
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        UserCenterInit.init(app)
        preloadAlerts()
    }

    private fun showUserPage(userId: String?): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment at once, so its views exist when this returns; a null
        // userId shows the signed-in user's own page.
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PetUserCenterFragment.newInstance(userId)).commitNow()
        return activity
    }

    private fun tap(page: AppCompatActivity, text: String) {
        // Waits until the text is shown, then clicks the last TextView with exactly that text in
        // the order textViews returns them.
        waitUntil { texts(page.window.decorView).any { it.text.toString() == text } }
        texts(page.window.decorView).last { it.text.toString() == text }.performClick()
    }

    /** The next page the app started (from any context), once it did. */
    private fun started(): Intent {
        var next: Intent? = null
        // The application's shadow records starts from every context, including the fragment's;
        // next!! relies on the wait ending only once an intent has been recorded.
        waitUntil { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null }
        return next!!
    }

    private fun feed(house: String, grams: Int) =
        GatewayStub.answer("""{"action":"pet.user.app.home.feed","token":"t","id":"$house","feedQuantity":$grams}""")

    @Test
    fun profileSavedOnTheAvatarPageShowsOnTheMePage() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/avatar").start()
        // The avatar page is built from the intent the route started, so it gets the router's
        // extras.
        val page = Robolectric.buildActivity(LoginUserAvatarActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        page.findViewById<EditText>(R.id.userNickName).setText("阿花")
        page.findViewById<EditText>(R.id.etUserIntroduction).setText("每天都去喂小橘")
        page.findViewById<View>(R.id.login_submit).performClick()
        // The page finishes once the submit has completed, so the saved profile is in the store
        // before the own page loads.
        waitUntil { page.isFinishing }

        val me = showUserPage(null)
        waitUntil { texts(me.window.decorView).map { it.text.toString() }.containsAll(listOf("阿花", "每天都去喂小橘")) }
    }

    @Test
    fun aPhotoWhoseCropIsCancelledIsNotSavedAsTheAvatar() {
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store()["profile:1001"] as MutableMap<String, Any>?)?.remove("avatar")
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/avatar").start()
        val page = Robolectric.buildActivity(LoginUserAvatarActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        // a photo picked from the gallery goes to the crop, which the user leaves without cropping
        val photo = java.io.File(page.cacheDir, "cat.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The picked file's URI is handed to the page as a successful result for its request code;
        // the page then starts the crop for a result.
        page.handleActivityResult(0x2471, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The crop, the activity the page started for a result, comes back cancelled with no data.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        page.findViewById<EditText>(R.id.userNickName).setText("阿花")
        page.findViewById<View>(R.id.login_submit).performClick()
        waitUntil { page.isFinishing }
        // Submitting after the cancelled crop must leave the stored profile with no avatar.
        assertNull((GatewayStub.store()["profile:1001"] as Map<*, *>?)?.get("avatar"))
    }

    @Test
    fun vipCardOnTheMePageOpensTheMealCardPurchase() {
        val me = showUserPage(null)
        waitUntil { texts(me.window.decorView).any { it.text.toString() == "开通猫猫饭卡" } }
        texts(me.window.decorView).first { it.text.toString() == "开通猫猫饭卡" }.performClick()
        // The card opens the purchase as a fragment tagged "pet_pay" inside the same activity.
        waitUntil { me.supportFragmentManager.findFragmentByTag("pet_pay") != null }
    }

    @Test
    fun anotherUsersPageShowsNoCardOfMine() {
        val me = showUserPage(null)
        // Waiting for the own page's card first means that, had the card leaked to other pages, it
        // would already be loaded.
        waitUntil { texts(me.window.decorView).any { it.text.toString() == "开通猫猫饭卡" } }
        val other = showUserPage("100001")
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "关注TA" } }
        // Runs any posted work left, so a card added late would be on screen before the negative
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        org.junit.Assert.assertFalse(texts(other.window.decorView).any { it.text.toString() == "开通猫猫饭卡" })
    }

    @Test
    fun minePageRouteShowsTheGivenUsersPage() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/minePage").putExtra("userId", "2003").start()
        // visible() attaches the window; "关注TA" appears on another user's page, which shows the
        // route's userId was used.
        val page = Robolectric.buildActivity(PetUserCenterActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        waitUntil { texts(page.window.decorView).any { it.text.toString() == "关注TA" } }
    }

    @Test
    fun followingAUserRaisesTheirFansCount() {
        val other = showUserPage("2002")
        // User 2002 starts with no fans; tapping the button must raise the count shown to 1.
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 0" } }
        texts(other.window.decorView).first { it.text.toString() == "关注TA" }.performClick()
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 1" } }
    }

    @Test
    fun unfollowingAUserLowersTheirFansCountAgain() {
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("follows:1001") { LinkedHashSet<String>() } as MutableSet<String>).add("2014")
        val other = showUserPage("2014")
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 1" } }
        tap(other, "已关注")
        tapInDialog("不再关注")
        // the page reloads half a second after the unfollow
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); texts(other.window.decorView).any { it.text.toString() == "粉丝 0" } }
    }

    @Test
    fun aReloadAskedOfTheUserPagesReachesEachOpenPage() {
        // The keys present before this test, restored in finally.
        val known = HashSet(GatewayStub.store().keys)
        val pages = listOf("2022", "2023").map { user ->
            Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { page ->
                page.get().supportFragmentManager.beginTransaction()
                    .add(android.R.id.content, PetUserCenterFragment.newInstance(user)).commitNow()
                waitUntil { texts(page.get().window.decorView).any { it.text.toString() == "粉丝 0" } }
            }
        }
        // User 3022 follows both 2022 and 2023, so each page's fans count should change from 0 to
        // 1 once it reloads.
        GatewayStub.store()["follows:3022"] = linkedSetOf("2022", "2023")
        try {
            // The flag is set once for all pages, and each page is then paused and resumed; both
            // pages must show the new count, not just the first one resumed.
            PetUserCenterFragment.setNeedRefreshData(true)
            pages.forEach { it.pause().resume() }
            pages.forEach { page -> waitUntil { texts(page.get().window.decorView).any { it.text.toString() == "粉丝 1" } } }
        } finally {
            // the users this test made known would lead the recommendations of later tests
            GatewayStub.store().keys.retainAll(known)
        }
    }

    @Test
    fun editOnMyPageOpensTheProfileEditorWithMyIntro() {
        // Sets the signed-in user's description on the gateway before the page loads, so the
        // editor can be checked to receive it.
        GatewayStub.answer("""{"action":"pet.user.app.user.updateProfile","token":"t","description":"橘猫铲屎官"}""")
        tap(showUserPage(null), "编辑资料")
        val editor = started()
        // Editing opens the same avatar page used after login, with the current description passed
        // in USER_DESCRIPTION.
        assertEquals(LoginUserAvatarActivity::class.java.name, editor.component?.className)
        assertEquals("橘猫铲屎官", editor.getStringExtra("USER_DESCRIPTION"))
    }

    @Test
    fun fansPageListsWhoFollowsMe() {
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("follows:3003") { LinkedHashSet<String>() } as MutableSet<String>).add("1001")
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // index=1 opens the fans tab of user 1001.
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
        // The block shield is hidden before the block.
        assertEquals(View.GONE, shield.visibility)

        other.findViewById<View>(R.id.pet_user_more).performClick()
        tapInDialog("拉黑")
        tapInDialog("确定拉黑")
        // the page reloads half a second after the block
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); shield.visibility == View.VISIBLE }
        // The store must hold exactly the blocked user for 1001.
        assertEquals(setOf("2004"), GatewayStub.store()["blocks:1001"])
    }

    @Test
    fun chatOnAUsersPageOpensTheirPrivateConversation() {
        tap(showUserPage("2006"), "私信")
        val chat = started()
        assertEquals("io.rong.imkit.conversation.RongConversationActivity", chat.component?.className)
        // The conversation is chosen through the targetId query parameter of the intent's data
        // URI.
        assertEquals("2006", chat.data?.getQueryParameter("targetId"))
    }

    @Test
    fun goingLiveFromMyPageOpensTheAnchorsOpenLivePage() {
        tap(showUserPage(null), "开播")
        val live = started()
        assertEquals("com.hello.pet.livefeed.activity.PetOpenLiveActivity", live.component?.className)
        // The intent must carry liveType 2; the default 0 passed to getIntExtra would show it was
        // missing.
        assertEquals(2, live.getIntExtra("liveType", 0))
    }

    @Test
    fun aHouseOnAnotherUsersSubscriptionsCanBeSubscribedToo() {
        // User 2007 is subscribed to house-7, so that house shows in their subscriptions tab, page
        // 1 of the pager.
        GatewayStub.store()["subscribes:2007"] = linkedSetOf("house-7")
        val other = showUserPage("2007")
        other.findViewById<ViewPager>(R.id.pet_user_pager).currentItem = 1
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "猫屋house-7" } }
        tap(other, "订阅")
        // Tapping "订阅" on someone else's list must add the house to the signed-in user's own
        // subscriptions.
        waitUntil { (GatewayStub.store()["subscribes:1001"] as Set<*>?)?.contains("house-7") == true }
    }

    @Test
    fun mySubscriptionShowsHowOftenIFedItsHouse() {
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","token":"t","cathouseid":"house-8"}""")
        // One feed of the subscribed house, so its row reads "喂养 1 次" and its dialog "累计喂养 1 次".
        feed("house-8", 10)
        val me = showUserPage(null)
        me.findViewById<ViewPager>(R.id.pet_user_pager).currentItem = 1
        tap(me, "喂养 1 次")
        waitUntil { ShadowDialog.getLatestDialog()?.let { d -> texts(d.window!!.decorView).any { it.text.toString() == "累计喂养 1 次" } } == true }
    }

    @Test
    fun myLoveRecordsListTheFeedsIMadeAndOpenTheirHouse() {
        feed("house-19", 5)
        // Two feeds, 5 to house-19 then 20 to house-9; the love records are page 2.
        feed("house-9", 20)
        val me = showUserPage(null)
        me.findViewById<ViewPager>(R.id.pet_user_pager).currentItem = 2
        // both feeds of the day are listed, the latest first
        waitUntil { texts(me.window.decorView).map { it.text.toString() }.containsAll(listOf("猫屋house-9", "猫屋house-19")) }
        // findViewById returns the first match, which is the first row, so 20 shows the latest
        // feed (house-9) listed first.
        assertEquals("20", me.findViewById<android.widget.TextView>(R.id.tv_feed_num).text.toString())
        // the card a tap opens the house from shows the house
        val card = me.findViewById<View>(R.id.cv_love_records)
        // Only the first card is read, and it must name just house-9.
        assertEquals(listOf("猫屋house-9"), com.hello.pet.testing.texts(card))
        card.performClick()
        val room = started()
        assertEquals("com.hello.pet.livefeed.activity.PetSingleLiveActivity", room.component?.className)
        // The house opens in the single live room, with its id in cathouseId.
        assertEquals("house-9", room.getStringExtra("cathouseId"))
    }

    @Test
    fun followingAUserRecommendsWhomTheirOtherFansFollow() {
        // User 3011 follows both 2012 and 3013, so after following 2012 the page recommends 3013
        // under "关注TA的人也关注了".
        GatewayStub.store()["follows:3011"] = linkedSetOf("2012", "3013")
        val other = showUserPage("2012")
        tap(other, "关注TA")
        waitUntil { texts(other.window.decorView).map { it.text.toString() }.containsAll(listOf("关注TA的人也关注了", "用户3013")) }
    }

    /**
     * index is inserted into the link as given, which lets a test pass something other than a
     * number; the list is always user 1001's.
     */
    private fun openFollowFans(index: Any): PetFollowFansActivity {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/fansFocus?index=$index&userId=1001").start()
        return Robolectric.buildActivity(PetFollowFansActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
    }

    /** Taps the follow button on the row of the user named [name] in [list]. */
    private fun tapFollowOf(list: View, name: String) {
        waitUntil { texts(list).any { it.text.toString() == name } }
        (texts(list).first { it.text.toString() == name }.parent as View).findViewById<View>(R.id.focus_button).performClick()
    }

    @Test
    fun aFanIsFollowedBackFromMyFansList() {
        // User 3008 is a fan of 1001; following them back puts 3008 into 1001's follows.
        GatewayStub.store()["follows:3008"] = linkedSetOf("1001")
        tapFollowOf(openFollowFans(1).findViewById(R.id.tab_fans_recyclerview), "用户3008")
        waitUntil { (GatewayStub.store()["follows:1001"] as Set<*>?)?.contains("3008") == true }
    }

    @Test
    fun aFansLinkWhoseIndexIsNoNumberOpensOnTheFirstTab() {
        val page = openFollowFans("fans")
        // A link whose index is no number opens the pager on its first page, 0.
        assertEquals(0, page.findViewById<ViewPager>(R.id.rl_focus_viewpager).currentItem)
    }

    @Test
    fun scrollingPastMyOwnRowInAnotherUsersFollowListKeepsTheOthersFollowButtons() {
        val known = HashSet(GatewayStub.store().keys)
        // User 3200 follows 1001 and 3201 to 3209, ten rows in all; index=0 below opens that
        // user's follow tab.
        GatewayStub.store()["follows:3200"] = linkedSetOf("1001") + (3201..3209).map { "$it" }
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/fansFocus?index=0&userId=3200").start()
        val page = Robolectric.buildActivity(PetFollowFansActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.tab_follow_recyclerview)
        try {
            waitUntil { texts(list).any { it.text.toString() == "用户1001" } }
            // my own row's holder is recycled for a user further down
            while (list.canScrollVertically(1)) {
                // Scrolls 60 px at a time, so holders get recycled gradually and every row bound
                // in between is checked.
                list.scrollBy(0, 60)
                for (row in (0 until list.childCount).map { list.getChildAt(it) }) {
                    val mine = row.findViewById<android.widget.TextView>(R.id.nickname).text.toString() == "用户1001"
                    // Only the signed-in user's own row hides its follow button; a recycled holder
                    // must show it again for every other user.
                    assertEquals(if (mine) View.GONE else View.VISIBLE, row.findViewById<View>(R.id.focus_button).visibility)
                }
            }
        } finally {
            // the users this list made known would lead the recommendations of later tests
            GatewayStub.store().keys.retainAll(known)
        }
    }

    @Test
    fun pullingMyFansListDownAtItsTopShowsAFanAddedSince() {
        // 3016 is a fan before the list opens and 3017 is added only after it loaded, so only a
        // refresh can show 3017.
        GatewayStub.store()["follows:3016"] = linkedSetOf("1001")
        val list = openFollowFans(1).findViewById<RecyclerView>(R.id.tab_fans_recyclerview)
        waitUntil { texts(list).any { it.text.toString() == "用户3016" } }
        GatewayStub.store()["follows:3017"] = linkedSetOf("1001")
        // A positive drag at the top of the list pulls down, the gesture that reloads it.
        drag(list, 600f)
        waitUntil { texts(list).any { it.text.toString() == "用户3017" } }
    }

    @Test
    fun withNobodyFollowedMyFollowListRecommendsStoredUsersToFollow() {
        GatewayStub.store().remove("follows:1001") // follows an earlier test in this class made
        // 3009 follows 3010, so both users are in the store and can be recommended.
        GatewayStub.store()["follows:3009"] = linkedSetOf("3010")
        val list = openFollowFans(0).findViewById<RecyclerView>(R.id.tab_follow_recyclerview)
        // below the empty list's placeholder
        waitUntil { list.adapter?.itemCount == 2 }
        // Scrolling to the second item makes it laid out, so its texts can be read.
        list.scrollToPosition(1)
        waitUntil { texts(list).map { it.text.toString() }.contains("用户3010") }
        tapFollowOf(list, "用户3009")
        // Following a recommended user must add them to 1001's follows.
        waitUntil { (GatewayStub.store()["follows:1001"] as Set<*>?)?.contains("3009") == true }
    }
}
