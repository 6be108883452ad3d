/*
 * Robolectric tests that drive the pet circle feed, its comment-and-like sheet, the post option,
 * media, follow, share and cat-house screens through their real views, with GatewayStub standing
 * in for the server. Before each test, signIn loads the stored token, connects, and writes "1001"
 * into shared preferences as the current user's id. Each test then makes a post, either through
 * PostCardActivity or straight through GatewayStub.answer, and hosts PetCircleTabFragment in a
 * bare AppCompatActivity. It clicks views found by shown and reads them through texts, and each
 * expected state is polled with waitUntil while the main looper is advanced. The GatewayStub store
 * is shared, and tests that swap a gateway handler restore the saved one in a finally block.
 */
package com.pet.circle.main

import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.allFragments
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.textViews
import com.pet.circle.main.entity.PetCircleFeedCommentEntity
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.entity.PetCircleLikePageRecords
import com.pet.circle.main.entity.PetCircleRecord
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.fragment.PetCircleCommentFragment
import com.pet.circle.main.fragment.PetCircleInputFragment
import com.pet.circle.main.fragment.PetCircleTabFragment
import com.pet.circle.main.viewholder.LikeFansListItemViewHolder
import com.pet.circle.main.widget.ExpandTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * On a post in the circle feed: a comment written in the comment sheet is listed and counted; a like lists the liker
 * (one who follows you is offered the follow-back);
 * the own post's option deletes it; a picture opens the picture viewer, a video the video page (its player's events reach only
 * the row it is bound into last); the author's follow
 * button follows; a long press reports the author; a post is shared to a group chat. A post picks one of the subscribed cat houses.
 * Own comments and replies are deleted from the sheet; a comment sent while locked down shows why; a sheet opened without
 * extras sends no made-up author; a comment whose answer holds none adds no empty one; a comment input the system rebuilds
 * closes; a comment shown expanded keeps its text.
 */
@RunWith(RobolectricTestRunner::class)
class PetCircleCommentTest {

    /**
     * Polls the condition before each step, so a condition that already holds returns at once.
     * Each round advances the paused main looper by 10 ms of virtual time and also sleeps 10 ms of
     * real time, so work finishing on other threads can post back. After 10 s of wall-clock time,
     * check throws IllegalStateException("timed out") and the test fails there.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    @Before
    fun signIn() {
        // The application context is needed for the named preferences written below.
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        connectInternet()
        // Other tests rely on this id. Comments made with by = "1001" count as the current user's
        // own, the liker appears as "猫友1001", and follows land under "follows:1001".
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
    }

    /** The first shown view with this id under root (lists laid out first). */
    private fun <T : View> shown(root: View, id: Int): T? {
        // Measures and lays out every RecyclerView at 1080 x 4000 exactly, so that its rows exist
        // as children before the search. Recursion then continues into the rows it has just laid
        // out, so nested lists get laid out too.
        fun lay(v: View) {
            if (v is RecyclerView) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 1080, 4000)
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) lay(v.getChildAt(i))
        }
        // Depth-first, parent before children. A view with the id that is not shown (it or an
        // ancestor is hidden or detached) is skipped, but its children are still searched.
        fun find(v: View): View? = if (v.id == id && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        lay(root)
        @Suppress("UNCHECKED_CAST")
        return find(root) as T?
    }

    private fun texts(root: View): List<String> {
        // The result is thrown away. The call is made only for the list layout that shown performs
        // before searching.
        shown<View>(root, -2)
        // Collects the text of every shown TextView in tree order, including EditTexts and buttons
        // because they extend TextView.
        fun walk(v: View): List<String> = (if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
        return walk(root)
    }

    private fun sheet(fm: FragmentManager): PetCircleCommentAndLikeTabFragment? {
        // Only a sheet whose dialog is showing counts. That lets waitUntil { sheet(...) != null }
        // wait for it to open, and lets the swipe test read null as closed.
        return allFragments(fm).filterIsInstance<PetCircleCommentAndLikeTabFragment>().firstOrNull { it.dialog?.isShowing == true }
    }

    /**
     * Publishes through the real post screen and waits for that activity to finish. It then hosts
     * a fresh tab fragment in a new activity and waits until some shown text contains the post's
     * text.
     */
    private fun feedWithAPost(text: String = "今天喂了小橘"): AppCompatActivity {
        val post = Robolectric.buildActivity(PostCardActivity::class.java).setup()
        post.get().findViewById<com.pet.circle.main.view.MTPublishInputView>(R.id.inputView).setInputText(text)
        post.get().findViewById<View>(R.id.publish).performClick()
        waitUntil { post.get().isFinishing }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        // This is a substring match, because the row's TextView may hold more than the post text.
        waitUntil { texts(activity.window.decorView).any { text in it } }
        return activity
    }

    @Test
    fun commentIsListedAndCounted() {
        val feed = feedWithAPost()
        // The first shown comment button belongs to the newest post, which is the one just
        // published.
        shown<View>(feed.window.decorView, R.id.ll_comment_v2)!!.performClick()
        waitUntil { sheet(feed.supportFragmentManager) != null }
        val sheet = sheet(feed.supportFragmentManager)!!
        val root = sheet.dialog!!.window!!.decorView
        waitUntil { shown<EditText>(root, R.id.editText) != null }
        // The text is typed into the sheet's own input and sent with its publish button, as a user
        // would.
        shown<EditText>(root, R.id.editText)!!.setText("好可爱")
        shown<View>(root, R.id.btnPublish)!!.performClick()
        waitUntil { texts(root).any { "好可爱" in it } }

        // The count is read from the feed behind the sheet, so the feed row must be updated from
        // the sheet's send.
        waitUntil { shown<TextView>(feed.window.decorView, R.id.tv_comment_num_v2)?.text?.toString() == "1" }
    }

    /** A comment by someone else ([by]) on the newest post (answering [replyTo] when given); its id. */
    private fun commentOnNewestPost(content: String, replyTo: String? = null, by: String = "2002"): String {
        @Suppress("UNCHECKED_CAST")
        val postId = (GatewayStub.store()["circle.posts"] as List<Map<String, Any>>)[0]["id"]
        // The comment type is 1 for a top-level comment and 5 for a reply. For a top-level
        // comment, replyCommentId is sent as an empty string.
        val type = if (replyTo == null) 1 else 5
        // Content is spliced into the JSON unescaped, so it must not hold quotes or backslashes.
        val reply = GatewayStub.answer("""{"action":"pet.user.app.createFeedComment","userId":"$by","userFeedId":"$postId",""" +
            """"commentType":$type,"replyCommentId":"${replyTo.orEmpty()}","content":"$content"}""")
        // The id of the new comment is read from data[0].id of the stub's answer.
        return org.json.JSONObject(reply).getJSONArray("data").getJSONObject(0).getString("id")
    }

    private fun openComments(feed: AppCompatActivity): View {
        // Taps the comment button of the first shown post and returns the dialog window's root,
        // which is where the sheet's views live.
        shown<View>(feed.window.decorView, R.id.ll_comment_v2)!!.performClick()
        waitUntil { sheet(feed.supportFragmentManager) != null }
        return sheet(feed.supportFragmentManager)!!.dialog!!.window!!.decorView
    }

    @Test
    fun moreRepliesOpensTheReplyPage() {
        val feed = feedWithAPost()
        // This builds one top-level comment with two replies to it.
        val top = commentOnNewestPost("好可爱")
        commentOnNewestPost("是啊", top)
        commentOnNewestPost("想摸", top)
        val root = openComments(feed)
        // With two replies, the row shows one inline and tvMore counts the hidden one, so the
        // label reads "1" while "想摸" is still absent.
        waitUntil { shown<TextView>(root, R.id.tvMore)?.text?.toString() == "1" }
        assertFalse(texts(root).any { "想摸" in it })
        shown<View>(root, R.id.tvMore)!!.performClick()
        // After the tap, the hidden reply "想摸" must appear in the same sheet.
        waitUntil { texts(root).any { "想摸" in it } }
    }

    @Test
    fun likedCommentKeepsItsLike() {
        val feed = feedWithAPost()
        commentOnNewestPost("好可爱")
        var root = openComments(feed)
        waitUntil { shown<View>(root, R.id.rl_like) != null }
        shown<View>(root, R.id.rl_like)!!.performClick()
        // The like is counted on the comment row in the open sheet.
        waitUntil { shown<TextView>(root, R.id.tv_like_count)?.text?.toString() == "1" }
        sheet(feed.supportFragmentManager)!!.dismiss()
        Thread.sleep(700) // the comment button drops a second tap within 600 ms of the first
        root = openComments(feed)
        // The sheet is reopened and reloads its comments from the stub, so a "1" here comes from
        // the stored like and not from state left in the old row.
        waitUntil { shown<TextView>(root, R.id.tv_like_count)?.text?.toString() == "1" }
    }

    @Test
    fun likeCountsAndListsTheLiker() {
        val feed = feedWithAPost()
        // Tapping the star on the post must raise its count from 0 to 1.
        shown<View>(feed.window.decorView, R.id.ll_star_v2)!!.performClick()
        waitUntil { shown<TextView>(feed.window.decorView, R.id.tv_star_num_v2)?.text?.toString() == "1" }

        // This view opens the same sheet, showing the likers.
        shown<View>(feed.window.decorView, R.id.tv_like_view_v2)!!.performClick()
        waitUntil { sheet(feed.supportFragmentManager) != null }
        val root = sheet(feed.supportFragmentManager)!!.dialog!!.window!!.decorView
        // The current user liked the post, so the list must hold the name built from id 1001.
        waitUntil { texts(root).contains("猫友1001") }
    }

    @Test
    fun aFastSwipeDownClosesTheSheet() {
        val feed = feedWithAPost()
        val area = openComments(feed).findViewById<View>(R.id.rl_comment_like)
        // The events are DOWN at y=0 and t=0, MOVE at y=100 and t=10 ms, then MOVE at y=200 and
        // t=20 ms: 200 px in 20 ms, all at x=10.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE).forEachIndexed { i, action ->
            area.dispatchTouchEvent(MotionEvent.obtain(0L, i * 10L, action, 10f, i * 100f, 0))
        }
        // This is checked right after dispatch, with no looper idle in between.
        assertTrue(sheet(feed.supportFragmentManager) == null)
    }

    @Test
    fun thirteenThousandLikesShowAsOnePointThreeWan() {
        // The post is by user 2002, so it reaches the feed without passing through the post
        // screen.
        GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"2002","content":"一万三千个赞","pictures":[]}""")
        @Suppress("UNCHECKED_CAST")
        val postId = (GatewayStub.store()["circle.posts"] as List<Map<String, Any>>)[0]["id"]
        // Writes 13000 distinct liker ids, "1" through "13000", straight into the stub's like set
        // for that post.
        GatewayStub.store()["circle.likes.$postId"] = (1..13000).mapTo(HashSet()) { "$it" }
        val feed = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        feed.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        // 13000 likes show as 1.3 followed by 万, the unit of 10,000. The text must match exactly.
        waitUntil { texts(feed.window.decorView).contains("1.3万") }
    }

    @Test
    fun likerWhoFollowsYouIsOfferedTheFollowBack() {
        val row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.pet_circle_like_item_view, null)
        // Only the fields this row reads are set, and the callback is empty. With the followStatus
        // value used here, the row must show the follow-back view.
        LikeFansListItemViewHolder(null, row, 0, "p").bindData(PetCircleLikePageRecords(userId = "2002", fansNum = "0", likeNum = "0", followStatus = 30L)) {}
        // The follow-back view must be visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ll_pet_circle_like_status_attention_return).visibility)
        // The plain follow view must be gone at the same time.
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_pet_circle_status_attention).visibility)
    }

    @Test
    fun ownPostDeletedLeavesTheFeed() {
        val feed = feedWithAPost("明天再喂")
        // The option button is looked up in the first page only, because the tab keeps its other
        // pages alongside.
        shown<View>(firstPage(feed), R.id.iv_option)!!.performClick()
        // Idling lets the dialog fragment's commit run, so it can be found by tag just after.
        shadowOf(Looper.getMainLooper()).idle()
        (feed.supportFragmentManager.findFragmentByTag("SupportCircleOptionDialog") as androidx.fragment.app.DialogFragment)
            .requireView().findViewById<View>(R.id.btn_delete_post).performClick()
        // The post must vanish from the page that is showing.
        waitUntil { texts(firstPage(feed)).none { "明天再喂" in it } }
        // The post must also be gone from the stub's store, so the deletion went through the
        // gateway and not only through the list.
        assertFalse((GatewayStub.store()["circle.posts"] as List<Map<*, *>>).any { it["content"] == "明天再喂" })
    }

    /** The tab's first feed page ("推荐"); the tab keeps its other pages beside it. */
    private fun firstPage(feed: AppCompatActivity): View = feed.supportFragmentManager.fragments.filterIsInstance<PetCircleTabFragment>().single().childFragmentManager.fragments
        .filterIsInstance<PetCircleFragment>().first { it.circleType == 5 }.requireView()

    /** The circle tab showing a post of user 2002 with [media] ("pictures":[..] or "videos":{..}). */
    private fun feedWithAPostOf2002(media: String): AppCompatActivity {
        // Posting as 2002 makes the post someone else's, so it shows a follow button and no
        // own-post options. The media text is spliced in as JSON members.
        GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"2002","content":"橘猫晒太阳",$media}""")
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        waitUntil { texts(activity.window.decorView).any { "橘猫晒太阳" in it } }
        return activity
    }

    @Test
    fun pictureOpensTheViewerAtThatPicture() {
        // Picture URLs point at the stub's own server, so loading them stays local.
        val p = "${GatewayStub.url()}/p"
        val feed = feedWithAPostOf2002(""""contentType":1,"pictures":[{"url":"$p/1.png"},{"url":"$p/2.png"}]""")
        // imageItem2 is the second of the two pictures.
        shown<View>(feed.window.decorView, R.id.imageItem2)!!.performClick()
        // The viewer is built from the intent the feed tried to start, so it receives the same
        // extras.
        val viewer = Robolectric.buildActivity(PetCirclePreImageActivity::class.java, shadowOf(feed).nextStartedActivity).setup().get()
        // "2/2" is picture 2 of 2, so the viewer opened at the tapped picture.
        assertEquals("2/2", viewer.findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    @Test
    fun videoOpensTheVideoPage() {
        val feed = feedWithAPostOf2002(""""contentType":2,"videos":{"url":"${GatewayStub.url()}/v.mp4","width":720,"height":1280}""")
        // Tapping the player area must start another screen rather than play the video inline.
        shown<View>(feed.window.decorView, R.id.layoutPlayerController)!!.performClick()
        val next = shadowOf(feed).nextStartedActivity
        assertEquals("com.hello.pet.livefeed.activity.PetSingleLiveActivity", next.component?.className)
        // The blockType extra is compared as the string "3".
        assertEquals("3", next.getStringExtra("blockType"))
    }

    @Test
    fun aVideoPostBoundIntoANewRowNoLongerChangesItsOldRow() {
        val feed = feedWithAPostOf2002(""""contentType":2,"videos":{"url":"${GatewayStub.url()}/v.mp4","width":720,"height":1280}""")
        val controller = shown<View>(firstPage(feed), R.id.layoutPlayerController)!!
        // Walks up the parents to the nearest RecyclerView that holds the player controller.
        val list = generateSequence(controller.parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        val old = list.findContainingViewHolder(controller)!!
        // the list binds the post into a new row (as it does on a change), which takes the same player
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Creating and binding a second holder at the old holder's position repeats what the list
        // does when that post is rebound.
        val new = adapter.createViewHolder(list, old.itemViewType).also { adapter.bindViewHolder(it, old.bindingAdapterPosition) }
        // Both covers are set to INVISIBLE first, so any change the player causes afterwards is
        // visible in the result.
        val covers = listOf(old, new).map { it.itemView.findViewById<View>(R.id.imageVideoPlaceHolder).apply { visibility = View.INVISIBLE } }
        // Only the player of the new holder is driven.
        new.itemView.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.playerView).player!!.run { prepare(); stop() }
        // The old row's cover must stay as it was set, while the new row shows its cover again. So
        // the player's events reach only the row bound last.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE), covers.map { it.visibility })
    }

    @Test
    fun followButtonFollowsTheAuthor() {
        val feed = feedWithAPostOf2002(""""pictures":[]""")
        // The follow button belongs to the post by 2002.
        shown<View>(firstPage(feed), R.id.ll_fllow)!!.performClick()
        // The button disappears once the follow succeeds.
        waitUntil { shown<View>(firstPage(feed), R.id.ll_fllow) == null }
        // The stub records the follow under the current user's id 1001.
        assertTrue("2002" in GatewayStub.store()["follows:1001"] as Set<*>)
    }

    @Test
    fun postSharedToTheUsersGroupChatArrivesThere() {
        preloadAlerts()
        val im = io.rong.imkit.IMManager.getInstance()
        // The IM client is started and connected, then the test waits until its auto-login result
        // has been set, before anything is shared.
        im.init(RuntimeEnvironment.getApplication(), false)
        im.connectIM()
        waitUntil { im.autologinResult.value != null }
        // The current user joins group 1001 in the stub, so the group is offered when picking a
        // chat.
        GatewayStub.answer("""{"action":"pet.social.app.im.group.in","groupId":"1001","userId":"1001"}""")
        val feed = feedWithAPostOf2002(""""pictures":[]""")
        shown<View>(feed.window.decorView, R.id.ll_share_v2)!!.performClick()
        tapInDialog("分享到群聊")
        // The group picker is an AlertDialog whose list fills in later. Its first item, tapped
        // next, is the group joined above.
        waitUntil { (org.robolectric.shadows.ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.listView?.adapter != null }
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        var card: io.rong.imkit.share.message.ShareLinkMessage? = null
        // Each poll sends a new asynchronous conversation request. card is set only once a
        // callback finds a share-link message as the group's latest message.
        waitUntil {
            io.rong.imlib.RongIMClient.getInstance().getConversation(io.rong.imlib.model.Conversation.ConversationType.GROUP, "1001",
                object : io.rong.imlib.RongIMClient.ResultCallback<io.rong.imlib.model.Conversation>() {
                    override fun onSuccess(c: io.rong.imlib.model.Conversation?) { card = c?.latestMessage as? io.rong.imkit.share.message.ShareLinkMessage }
                    override fun onError(e: io.rong.imlib.RongIMClient.ErrorCode?) {}
                })
            card != null
        }
        // The shared card must carry the post's text.
        assertEquals("橘猫晒太阳", card!!.content)
    }

    @Test
    fun postPicksASubscribedCatHouse() {
        // Subscribes to three cat houses: 42, 43 and 44.
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","cathouseid":"42"}""")
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","cathouseid":"43"}""")
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","cathouseid":"44"}""")
        val pick = Robolectric.buildActivity(SelectCatHouseActivity::class.java).setup().get()
        val list = pick.findViewById<View>(android.R.id.content)
        // The list is filled once the name of the first house appears.
        waitUntil { texts(list).contains("猫屋 42") }
        // on a phone-sized page the three houses show at once
        pick.window.decorView.apply {
            // At 480 x 800, all three rows must be laid out at once.
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        assertEquals(3, pick.findViewById<RecyclerView>(R.id.home_list).childCount)
        (shown<TextView>(list, R.id.house_name)!!.parent as View).performClick()
        // Picking a house sets the activity result to that house's id.
        assertEquals("42", shadowOf(pick).resultIntent.getStringExtra("house_id"))
        // The result also carries the house's display name.
        assertEquals("猫屋 42", shadowOf(pick).resultIntent.getStringExtra("house_name"))
    }

    /** The comment list of the open sheet. */
    private fun commentList(feed: AppCompatActivity): RecyclerView =
        allFragments(feed.supportFragmentManager).filterIsInstance<PetCircleCommentFragment>().single().requireView().findViewById(R.id.recyclerView)

    /** The rows [list] lays out when it may grow to its content, in list order. */
    private fun rows(list: RecyclerView): List<View> {
        // An UNSPECIFIED height lets the list lay out every item rather than only those that fit.
        // Children without an adapter position are dropped, and the rest are sorted into adapter
        // order.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, list.measuredWidth, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .filter { list.getChildViewHolder(it).adapterPosition != RecyclerView.NO_POSITION }
            .sortedBy { list.getChildViewHolder(it).adapterPosition }
    }

    /** Confirms the delete dialog (its second button). */
    private fun confirmDelete() {
        // Waits for the confirmation dialog to show. There is a 600 ms pause between the dialog
        // appearing and the tap.
        waitUntil { (ShadowDialog.getLatestDialog() as? HMUIAlertDialog)?.isShowing == true }
        SystemClock.sleep(600)
        (ShadowDialog.getLatestDialog() as HMUIAlertDialog).findViewByTag<View>("tag_button_2").performClick()
    }

    @Test
    fun aCommentBelowOneJustDeletedIsDeletedFromTheListToo() {
        // Two of the comments are the current user's own and one is by 2002.
        val feed = feedWithAPost()
        commentOnNewestPost("一楼", by = "1001")
        commentOnNewestPost("二楼")
        commentOnNewestPost("三楼", by = "1001")
        openComments(feed)
        val list = commentList(feed)
        waitUntil { rows(list).size == 3 }
        // Whichever order the list uses, row 0 is one of the user's comments. After it goes, row 1
        // is the user's other comment, the one that sat below it.
        rows(list)[0].findViewById<View>(R.id.tvDelete).performClick()
        confirmDelete()
        waitUntil { list.adapter!!.itemCount == 2 }
        rows(list)[1].findViewById<View>(R.id.tvDelete).performClick()
        confirmDelete()
        waitUntil { list.adapter!!.itemCount == 1 }
        // Only "二楼" by 2002 is left, shown under that user's name.
        assertEquals("猫友2002", rows(list).single().findViewById<TextView>(R.id.tvUserName).text.toString())
    }

    @Test
    fun aReplyBelowOneJustDeletedIsDeletedFromTheRepliesToo() {
        val feed = feedWithAPost()
        val top = commentOnNewestPost("好可爱")
        // All three replies are the current user's own, under a top-level comment by 2002.
        listOf("是啊", "想摸", "真乖").forEach { commentOnNewestPost(it, top, by = "1001") }
        openComments(feed)
        val list = commentList(feed)
        waitUntil { rows(list).isNotEmpty() }
        // Replies must be expanded before the nested list holds all three.
        rows(list)[0].findViewById<View>(R.id.tvMore).performClick()
        fun replies() = rows(list)[0].findViewById<RecyclerView>(R.id.commentChildrenRecycleView)
        waitUntil { replies().adapter?.itemCount == 3 }
        // In either reply order, deleting row 0 and then the new row 1 removes both outer replies
        // and leaves "想摸".
        rows(replies())[0].findViewById<View>(R.id.tvDelete).performClick()
        confirmDelete()
        waitUntil { replies().adapter!!.itemCount == 2 }
        rows(replies())[1].findViewById<View>(R.id.tvDelete).performClick()
        confirmDelete()
        waitUntil { replies().adapter!!.itemCount == 1 }
        // startsWith is used because the reply's text view may add more after the content.
        waitUntil { rows(replies()).single().findViewById<TextView>(R.id.tvContent).text.startsWith("想摸") }
    }

    @Test
    fun aRowExpandedBeforeTheListIsReloadedLeavesNoExpandStateOnTheRowNowInItsPlace() {
        val feed = feedWithAPost()
        // Each of the two top-level comments gets two replies, so each row starts with tvMore
        // reading "1".
        listOf("一楼", "二楼").forEach { top -> commentOnNewestPost(top).let { id -> repeat(2) { commentOnNewestPost("回复", id) } } }
        val root = openComments(feed)
        val list = commentList(feed)
        waitUntil { rows(list).size == 2 }
        rows(list)[1].findViewById<View>(R.id.tvMore).performClick()
        // rlMore goes away once row 1 is expanded.
        waitUntil { rows(list)[1].findViewById<View>(R.id.rlMore).visibility == View.GONE }
        // a new comment reloads the list with itself on top: the expanded row's place is the other comment's now
        shown<EditText>(root, R.id.editText)!!.setText("三楼")
        shown<View>(root, R.id.btnPublish)!!.performClick()
        waitUntil { list.adapter!!.itemCount == 3 }
        // The row now in place 1 must be collapsed again, with one reply still counted under
        // tvMore.
        assertEquals("1", rows(list)[1].findViewById<TextView>(R.id.tvMore).text.toString())
    }

    @Test
    fun aSheetOpenedWithoutExtrasSendsNoMadeUpPostAuthor() {
        // This post belongs to the current user.
        GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"1001","content":"晒猫","pictures":[]}""")
        @Suppress("UNCHECKED_CAST")
        val postId = (GatewayStub.store()["circle.posts"] as List<Map<String, Any>>)[0]["id"] as String
        // The existing handler is kept, so the replacement can delegate to it and the finally
        // block can restore it.
        val create = gatewayAction("pet.user.app.createFeedComment")
        val authors = mutableListOf<String?>()
        // Records the author field of each request, with null when it is absent or JSON null, then
        // answers as before.
        GatewayStub.on("pet.user.app.createFeedComment") { request, store ->
            authors.add(request["feedUserId"]?.takeUnless { it.isJsonNull }?.toString()) // as sent, a string in quotes
            create.reply(request, store)
        }
        try {
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, PetCircleCommentFragment.show(0, postId, 5, "", commentCallBack = null)).commitNow()
            val root = host.window.decorView
            waitUntil { shown<EditText>(root, R.id.editText) != null }
            shown<EditText>(root, R.id.editText)!!.setText("好可爱")
            shown<View>(root, R.id.btnPublish)!!.performClick()
            waitUntil { authors.isNotEmpty() }
        } finally {
            GatewayStub.on("pet.user.app.createFeedComment", create)
        }
        // Exactly one request went out, and it carried no author.
        assertEquals(listOf<String?>(null), authors)
    }

    @Test
    fun aCommentSentWhileLockedDownShowsWhyInTheAlert() {
        preloadAlerts()
        val create = gatewayAction("pet.user.app.createFeedComment")
        // Every comment in the normal answer is extended with lock-down fields, so the send is
        // answered as if the user were muted.
        GatewayStub.on("pet.user.app.createFeedComment") { request, store ->
            @Suppress("UNCHECKED_CAST")
            (create.reply(request, store) as List<Map<String, Any?>>).map {
                it + mapOf("lockDown" to true, "title" to "你已被禁言", "reason" to "发布违规内容", "releaseTime" to "2026-12-31 12:00")
            }
        }
        try {
            val feed = feedWithAPost()
            val root = openComments(feed)
            waitUntil { shown<EditText>(root, R.id.editText) != null }
            shown<EditText>(root, R.id.editText)!!.setText("好可爱")
            shown<View>(root, R.id.btnPublish)!!.performClick()
            // Waits until a showing dialog contains a text view reading exactly the reason sent in
            // the answer.
            waitUntil {
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { textViews(it.window!!.decorView) }.orEmpty()
                    .any { it.text.toString() == "发布违规内容" }
            }
        } finally {
            // Restores the original handler for the tests that follow.
            GatewayStub.on("pet.user.app.createFeedComment", create)
        }
    }

    @Test
    fun aCommentSentWhoseAnswerHoldsNoCommentAddsNoEmptyOneToThePost() {
        // No gateway is involved. The callback is invoked directly with a record whose detail is
        // the post.
        val shown = PetCircleFeedCommentEntity()
        val post = PetCircleFeedListRecord().apply { feedCommentList = listOf(shown) }
        // The record carries the post as its detail but no new comment.
        PetCircleCommentPublishCallback(null, PetCircleFragment()).invoke(PetCircleRecord().apply { detail = post })
        // The post's list must still hold just the comment that was already there.
        assertEquals(listOf(shown), post.feedCommentList)
    }

    @Test
    fun aCommentInputTheSystemRebuildsClosesInsteadOfSendingNowhere() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        PetCircleInputFragment("说点什么...", object : PetCircleInputFragment.Companion.OnPublishListener {
            override fun onPublish(content: String) {}
            override fun onShowInputView(top: Int) {}
        }).show(host.get().supportFragmentManager, PetCircleInputFragment::class.java.simpleName)
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one input fragment exists before the rebuild.
        assertEquals(1, allFragments(host.get().supportFragmentManager).filterIsInstance<PetCircleInputFragment>().size)
        // recreate destroys the activity and builds it again, restoring its fragments.
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After the rebuild and an idle, no input fragment is left.
        assertEquals(emptyList<Fragment>(), allFragments(host.get().supportFragmentManager).filterIsInstance<PetCircleInputFragment>())
    }

    @Test
    fun aCommentShownExpandedKeepsItsTextOverTheCollapseOfTheOneBefore() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val content = ExpandTextView(host)
        host.setContentView(content)
        // The collapsed content is set first, then replaced by the content shown expanded.
        content.setContent("上一条评论")
        content.setContent("这一条评论", true)
        // Idling runs any work the view posted after the two setContent calls.
        shadowOf(Looper.getMainLooper()).idle()
        // The current text is passed as the failure message.
        assertTrue(content.text.toString(), content.text.startsWith("这一条评论"))
    }
}
