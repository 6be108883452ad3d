/*
 * Robolectric tests that drive the pet circle end to end against GatewayStub: a signed-in user
 * publishes through PostCardActivity, and the feed, topic pages, topic search and group share
 * cards are checked. Each test seeds the gateway first, either through GatewayStub.answer with an
 * action JSON or by writing lists into GatewayStub.store(). The feed is hosted as
 * PetCircleTabFragment inside a bare AppCompatActivity. Its controller is kept in feedPages so
 * leaveFeedPages can pause it after the test. shownTexts forces a layout pass on each feed list,
 * so the rows read are the ones bound for the current data.
 */
package com.pet.circle.main

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.drag
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.textViews
import com.hello.pet.testing.waitFor
import com.hello.pet.testing.waitUntil
import com.pet.circle.main.fragment.PetCircleTabFragment
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A text post written on the post page goes through the publish chain to the gateway, then shows in the circle tab's feed. */
@RunWith(RobolectricTestRunner::class)
class PetCircleFeedTest {

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        connectInternet()
        // The signed-in user's id "1001" is what later tests depend on: the report link must carry
        // reportedId 1001, and the follow record in the follow-tab test is written for user 1001.
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
    }

    /**
     * Controllers of every bare AppCompatActivity a test opens, added through also { feedPages +=
     * it }. JUnit builds a new test instance for each test, so this list starts empty in every
     * test.
     */
    private val feedPages = ArrayList<org.robolectric.android.controller.ActivityController<AppCompatActivity>>()

    /**
     * The feed pages a test opened are left at its end: paused, as a user leaves them, and their views taken off the
     * window, so that a feed answer landing late cannot start their hot-topics carousel again in a later test.
     */
    @After
    fun leaveFeedPages() = feedPages.forEach { it.pause(); (it.get().window.decorView as ViewGroup).removeAllViews() }

    /** Texts shown in the rows of every feed list on screen (not the recommended users' latest posts). */
    private fun shownTexts(root: View): List<String> {
        val out = ArrayList<String>()
        // inList becomes true once any ancestor is the feed RecyclerView and stays true for that
        // whole subtree, so nested row texts are collected at any depth.
        fun walk(v: View, inList: Boolean) {
            // Each feed list is measured and laid out at exactly 1080 by 4000 px on every walk.
            // Without a layout pass the RecyclerView would have no bound child rows to read, and
            // polling callers repeat this so rows for newly arrived data appear.
            if (v is RecyclerView && v.id == R.id.recyclerView) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 1080, 4000)
            }
            if (inList && v is TextView && v.id != R.id.tv_dynamic_info) out.add(v.text.toString())
            // The walk is depth-first, so texts come back in view order.
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) {
                walk(v.getChildAt(i), inList || (v is RecyclerView && v.id == R.id.recyclerView))
            }
        }
        walk(root, false)
        return out
    }

    /** Publishes a text post from the post page, then shows the circle tab until the post is in its feed. */
    private fun publishAndShowFeed(text: String, page: android.content.Intent? = null): AppCompatActivity {
        // With a null page the post page is built with no intent data; setup() takes it through
        // create, start and resume.
        val post = Robolectric.buildActivity(PostCardActivity::class.java, page).setup()
        post.get().findViewById<com.pet.circle.main.view.MTPublishInputView>(R.id.inputView).setInputText(text)
        post.get().findViewById<View>(R.id.publish).performClick()
        // Publishing is awaited by the post page finishing, so the feed below is opened only after
        // that.
        waitUntil { post.get().isFinishing }

        // A bare activity hosts the tab fragment, and its controller is kept for cleanup in
        // leaveFeedPages.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        // commitNow attaches the fragment synchronously, so its views exist before the wait
        // starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        // Matching is by substring, since a row's text may hold more than the posted text.
        waitUntil { shownTexts(activity.window.decorView).any { text in it } }
        return activity
    }

    @Test
    fun publishedPostShowsInTheFeed() {
        val feed = publishAndShowFeed("今天喂了小橘")
        // the post's share button shows its word
        val share = feed.findViewById<View>(R.id.ll_share_v2)
        // isShown is true only if the button and all its ancestors are visible and attached to a
        // window.
        assertTrue(share.isShown && "分享" in com.hello.pet.testing.texts(share))
    }

    @Test
    fun postPublishedWithACatHouseShowsItsHouseRow() {
        // The link's catHouseName is percent-encoded; the house row at the end must show it
        // decoded, as "猫屋 42".
        val page = android.content.Intent(RuntimeEnvironment.getApplication(), PostCardActivity::class.java)
            .setData(android.net.Uri.parse("petapp://app.example/pet/publish?catHouseId=42&catHouseName=%E7%8C%AB%E5%B1%8B%2042"))
        val activity = publishAndShowFeed("小橘在猫屋", page)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_cat_house_name).visibility)
        assertEquals("猫屋 42", activity.findViewById<TextView>(R.id.tvCatHouseName).text.toString())
    }

    @Test
    fun aPostReportedFromItsLongPressSheetOpensTheReportPage() {
        preloadAlerts()
        val activity = publishAndShowFeed("这只猫被欺负了")
        // A long press on the post's content opens the sheet checked below.
        activity.findViewById<View>(R.id.tvContent).performLongClick()
        // its 取消 is a cell big enough to read and tap
        waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.let { textViews(it).any { t -> t.text.toString() == "取消" } } == true }
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet is measured at exactly 480 px wide and at most 800 px high, then laid out at
        // its measured height, so cancel.height has a real value.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        sheet.layout(0, 0, 480, sheet.measuredHeight)
        // The last "取消" is taken in case the sheet shows more than one.
        val cancel = textViews(sheet).last { it.text.toString() == "取消" }
        // The minimum is 40 dp in pixels; for example, at a density of 2.0 the cell must be at
        // least 80 px high.
        assertTrue(cancel.height >= 40 * activity.resources.displayMetrics.density)
        tapInDialog("举报")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // The report page's link carries its parameters encoded, so "=" appears as "%3D". The
        // reported id is 1001 because the signed-in user wrote the post.
        val page = shadowOf(activity).nextStartedActivity.data.toString()
        assertTrue(page, "report-suggestion" in page && "reportedId%3D1001" in page)
    }

    @Test
    fun followTabListsOnlyPostsOfFollowedUsers() {
        // Two posts by users 2002 and 3003, and a record of user 1001 following 2002; only the
        // first post may show in the follow list.
        GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"2002","content":"橘猫晒太阳"}""")
        GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"3003","content":"黑猫在睡觉"}""")
        GatewayStub.answer("""{"action":"pet.social.app.user.follower","userId":"1001","followeeUserId":"2002"}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        val tab = PetCircleTabFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val pager = tab.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.circle_view_pager)
        // The tab's pages are child fragments created as the ViewPager2 binds them, so both the
        // page count and the fragment count must reach 3 before one is picked.
        waitUntil { (pager.adapter?.itemCount ?: 0) == 3 && tab.childFragmentManager.fragments.size == 3 }
        // Selects the third page.
        pager.currentItem = 2
        val follow = tab.childFragmentManager.fragments.filterIsInstance<PetCircleFragment>().first { it.circleType == 6 }
        // The absent post is checked only after the followed post has shown, so the check runs on
        // a loaded list rather than an empty one.
        waitUntil { shownTexts(follow.requireView()).any { "橘猫晒太阳" in it } }
        assertFalse(shownTexts(follow.requireView()).any { "黑猫在睡觉" in it })
    }

    /** Stores topic t1 "小橘日记" in the gateway stand-in. */
    private fun addTopic() {
        // getOrPut creates a synchronized list under "circle.topics" only when the key is absent,
        // so repeated calls add to the same list.
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("circle.topics") { java.util.Collections.synchronizedList(ArrayList<Any>()) } as MutableList<Any>)
            .add(hashMapOf("id" to "t1", "topic" to "小橘日记"))
    }

    @Test
    fun topicPageHeaderShowsTheTopic() {
        addTopic()
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        // In Robolectric, starting the routed request only records the intent; the next lines read
        // that intent and build the topic page from it.
        com.cytavel.router.HelloRouter.createPathRequest(from, "/pet/topic/detail").putExtra("topicId", "t1").start()
        val intent = shadowOf(from).nextStartedActivity
        val topic = Robolectric.buildActivity(com.pet.circle.main.activity.PetTopicDetailActivity::class.java, intent).setup().get()
        waitUntil {
            topic.findViewById<View>(R.id.include_topic).findViewById<TextView>(R.id.tv_topic_content).text.toString() == "小橘日记"
        }
        // its share button opens the topic's share sheet
        preloadAlerts()
        // The share icon is looked up inside the title bar.
        topic.findViewById<View>(R.id.cl_title).findViewById<View>(R.id.iv_share).performClick()
        tapInDialog("取消")
        // The sheet counts as closed once the latest dialog is no longer showing.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aDragDownOnTheScrolledTopicPageScrollsItBackAndAPullAtItsTopRefreshes() {
        addTopic()
        // Fourteen posts tagged with topic t1, whose contents run from "小橘第0天" to "小橘第13天".
        repeat(14) { GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"2002","content":"小橘第${it}天","topicList":[{"id":"t1","topic":"小橘日记"}]}""") }
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        com.cytavel.router.HelloRouter.createPathRequest(from, "/pet/topic/detail").putExtra("topicId", "t1").start()
        // visible() attaches the window, so layout and touch dispatch run for the drags.
        val topic = Robolectric.buildActivity(com.pet.circle.main.activity.PetTopicDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        val pager = topic.findViewById<View>(R.id.topic_viewPager2)
        val appBar = topic.findViewById<View>(R.id.app_bar_layout)
        val refresh = topic.findViewById<SmartRefreshLayout>(R.id.topic_refreshView)
        // More than one bound row shows that the list has loaded.
        waitUntil { (pager.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 1 }
        val list = pager.findViewById<RecyclerView>(R.id.recyclerView)
        // two drags up fold the app bar away and scroll the list; a drag down scrolls the list back, it does not refresh
        drag(pager, -250f)
        drag(pager, -250f)
        val scrolled = list.computeVerticalScrollOffset()
        drag(pager, 150f)
        assertEquals(RefreshState.None, refresh.state)
        // The list must have moved back without reaching its top: if scrolled were 600, the offset
        // must lie between 1 and 599.
        assertTrue(list.computeVerticalScrollOffset() in 1 until scrolled)
        // drags down bring the list to its top and the app bar out, still without a refresh; one more pull refreshes
        repeat(10) { if (appBar.top < 0 || list.canScrollVertically(-1)) drag(pager, 150f) }
        assertEquals(RefreshState.None, refresh.state)
        // With the list at its top and the app bar fully out, a longer pull must reach the refresh
        // layout.
        drag(pager, 300f)
        assertNotEquals(RefreshState.None, refresh.state)
    }

    @Test
    fun aPullOnATopicPageWhoseTopicCannotBeLoadedStopsRefreshing() {
        addTopic()
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        com.cytavel.router.HelloRouter.createPathRequest(from, "/pet/topic/detail").putExtra("topicId", "t1").start()
        val topic = Robolectric.buildActivity(com.pet.circle.main.activity.PetTopicDetailActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        waitUntil { topic.findViewById<View>(R.id.include_topic).findViewById<TextView>(R.id.tv_topic_content).text.toString() == "小橘日记" }
        // the topic is gone, so the refresh's detail request fails
        GatewayStub.store().remove("circle.topics")
        val refresh = topic.findViewById<SmartRefreshLayout>(R.id.topic_refreshView)
        refresh.autoRefresh()
        // The two states are awaited in order, so the test shows that the refresh started and then
        // went back to None rather than staying in Refreshing.
        waitFor("the refresh started", 100) { refresh.state == RefreshState.Refreshing }
        waitFor("the refresh ended", 100) { refresh.state == RefreshState.None }
    }

    @Test
    fun topicSearchedWhileWritingGoesWithThePost() {
        // Two topics are seeded, and only the first contains the text typed below.
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("circle.topics") { java.util.Collections.synchronizedList(ArrayList<Any>()) } as MutableList<Any>)
            .addAll(listOf(hashMapOf("id" to "t1", "topic" to "小橘日记"), hashMapOf("id" to "t2", "topic" to "黑猫日常")))
        val post = Robolectric.buildActivity(PostCardActivity::class.java).setup().get()
        val edit = post.findViewById<com.pet.circle.main.view.MTPublishInputView>(R.id.inputView).editText
        // Typing "#" and then "小橘" starts a topic search for the typed text.
        edit.append("#")
        edit.append("小橘")
        val found = post.findViewById<View>(R.id.tlv_topic_view).findViewById<RecyclerView>(R.id.rv_topic_list)
        fun rows() = (0 until found.childCount).map { found.getChildAt(it) }
        // Each poll measures with unspecified specs and lays the list out again, so rows for a
        // newly arrived result get bound.
        waitUntil { found.measure(0, 0); found.layout(0, 0, 1080, 1920); rows().isNotEmpty() }
        // Exactly one row must match, and its label starts with "#".
        assertEquals(listOf("#小橘日记"), rows().map { it.findViewById<TextView>(R.id.tv_topic).text.toString() })
        rows()[0].performClick()
        edit.append("晒太阳")
        post.findViewById<View>(R.id.publish).performClick()
        waitUntil { post.isFinishing }
        @Suppress("UNCHECKED_CAST")
        val sent = (GatewayStub.store()["circle.posts"] as List<Map<String, Any>>)[0]["topicList"] as List<Map<String, Any>>
        assertEquals("t1", sent.single()["id"])
    }

    @Test
    fun groupSharedToTheCircleShowsItsCardThatOpensTheGroup() {
        preloadAlerts()
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        // The group share data (id "1001", name "猫友互助群") is passed to the publish route under
        // "group_share_circle_key".
        com.cytavel.router.HelloRouter.createPathRequest(from, "/pet/publish")
            .putExtra("group_share_circle_key", com.hello.pet.support.alert.wukong.model.ChatShareData("1001", "猫友互助群", labels = arrayListOf())).start()
        val post = Robolectric.buildActivity(PostCardActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        post.findViewById<com.pet.circle.main.view.MTPublishInputView>(R.id.inputView).setInputText("来我们群聊猫")
        post.findViewById<View>(R.id.publish).performClick()
        waitUntil { post.isFinishing }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        waitUntil { shownTexts(activity.window.decorView).any { "来我们群聊猫" in it } }
        // The card's text may arrive after the post's row, so it is awaited separately.
        waitUntil { "猫友互助群" in com.hello.pet.testing.texts(activity.findViewById(R.id.mb_circle_chat_share)) }
        activity.findViewById<View>(R.id.mb_circle_chat_share).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("io.rong.pet.activity.GroupHomePageActivity", opened.component?.className)
        // The group page receives the same id that was given in the share data.
        assertEquals("1001", opened.getStringExtra("groupId"))
    }

    @Test
    fun hotTopicsRowLeadsToTheTopicList() {
        addTopic()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().also { feedPages += it }.get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        // Unlike the substring checks elsewhere, this needs a text exactly equal to the topic
        // name.
        waitUntil { shownTexts(activity.window.decorView).contains("小橘日记") }
        activity.findViewById<View>(R.id.ll_more_topic).performClick()
        val list = Robolectric.buildActivity(com.pet.circle.main.activity.PetTopicListActivity::class.java,
            shadowOf(activity).nextStartedActivity).setup().get()
        waitUntil {
            // The topic list is measured and laid out on each poll so its rows get bound.
            list.findViewById<RecyclerView>(R.id.topic_recycler_view)?.let { it.measure(0, 0); it.layout(0, 0, 1080, 4000) }
            com.hello.pet.testing.texts(list.window.decorView).any { "小橘日记" in it }
        }
    }
}
