package com.pet.circle.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.signInWithStoredToken
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.fragment.PetCircleTabFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** On a post in the circle feed: a comment written in the comment sheet is listed and counted; a like lists the liker. A post picks one of the subscribed cat houses. */
@RunWith(RobolectricTestRunner::class)
class PetCircleCommentTest {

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
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        connectInternet()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
    }

    /** The first shown view with this id under root (lists laid out first). */
    private fun <T : View> shown(root: View, id: Int): T? {
        fun lay(v: View) {
            if (v is RecyclerView) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 1080, 4000)
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) lay(v.getChildAt(i))
        }
        fun find(v: View): View? = if (v.id == id && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        lay(root)
        @Suppress("UNCHECKED_CAST")
        return find(root) as T?
    }

    private fun texts(root: View): List<String> {
        shown<View>(root, -2)
        fun walk(v: View): List<String> = (if (v is TextView && v.isShown) listOf(v.text.toString()) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { walk(g.getChildAt(it)) } } ?: emptyList())
        return walk(root)
    }

    private fun sheet(fm: FragmentManager): PetCircleCommentAndLikeTabFragment? {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(fm).filterIsInstance<PetCircleCommentAndLikeTabFragment>().firstOrNull { it.dialog?.isShowing == true }
    }

    private fun feedWithAPost(): AppCompatActivity {
        val post = Robolectric.buildActivity(PostCardActivity::class.java).setup()
        post.get().findViewById<com.pet.circle.main.view.MTPublishInputView>(R.id.inputView).setInputText("今天喂了小橘")
        post.get().findViewById<View>(R.id.publish).performClick()
        waitUntil { post.get().isFinishing }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetCircleTabFragment()).commitNow()
        waitUntil { texts(activity.window.decorView).any { "今天喂了小橘" in it } }
        return activity
    }

    @Test
    fun commentIsListedAndCounted() {
        val feed = feedWithAPost()
        shown<View>(feed.window.decorView, R.id.ll_comment_v2)!!.performClick()
        waitUntil { sheet(feed.supportFragmentManager) != null }
        val sheet = sheet(feed.supportFragmentManager)!!
        val root = sheet.dialog!!.window!!.decorView
        waitUntil { shown<EditText>(root, R.id.editText) != null }
        shown<EditText>(root, R.id.editText)!!.setText("好可爱")
        shown<View>(root, R.id.btnPublish)!!.performClick()
        waitUntil { texts(root).any { "好可爱" in it } }

        waitUntil { shown<TextView>(feed.window.decorView, R.id.tv_comment_num_v2)?.text?.toString() == "1" }
    }

    /** A comment by someone else on the newest post (answering [replyTo] when given); its id. */
    private fun commentOnNewestPost(content: String, replyTo: String? = null): String {
        @Suppress("UNCHECKED_CAST")
        val postId = (GatewayStub.store()["circle.posts"] as List<Map<String, Any>>)[0]["id"]
        val type = if (replyTo == null) 1 else 5
        val reply = GatewayStub.answer("""{"action":"pet.user.app.createFeedComment","userId":"2002","userFeedId":"$postId",""" +
            """"commentType":$type,"replyCommentId":"${replyTo.orEmpty()}","content":"$content"}""")
        return org.json.JSONObject(reply).getJSONArray("data").getJSONObject(0).getString("id")
    }

    private fun openComments(feed: AppCompatActivity): View {
        shown<View>(feed.window.decorView, R.id.ll_comment_v2)!!.performClick()
        waitUntil { sheet(feed.supportFragmentManager) != null }
        return sheet(feed.supportFragmentManager)!!.dialog!!.window!!.decorView
    }

    @Test
    fun moreRepliesOpensTheReplyPage() {
        val feed = feedWithAPost()
        val top = commentOnNewestPost("好可爱")
        commentOnNewestPost("是啊", top)
        commentOnNewestPost("想摸", top)
        val root = openComments(feed)
        waitUntil { shown<TextView>(root, R.id.tvMore)?.text?.toString() == "1" }
        assertFalse(texts(root).any { "想摸" in it })
        shown<View>(root, R.id.tvMore)!!.performClick()
        waitUntil { texts(root).any { "想摸" in it } }
    }

    @Test
    fun likedCommentKeepsItsLike() {
        val feed = feedWithAPost()
        commentOnNewestPost("好可爱")
        var root = openComments(feed)
        waitUntil { shown<View>(root, R.id.rl_like) != null }
        shown<View>(root, R.id.rl_like)!!.performClick()
        waitUntil { shown<TextView>(root, R.id.tv_like_count)?.text?.toString() == "1" }
        sheet(feed.supportFragmentManager)!!.dismiss()
        Thread.sleep(700) // the comment button drops a second tap within 600 ms of the first
        root = openComments(feed)
        waitUntil { shown<TextView>(root, R.id.tv_like_count)?.text?.toString() == "1" }
    }

    @Test
    fun likeCountsAndListsTheLiker() {
        val feed = feedWithAPost()
        shown<View>(feed.window.decorView, R.id.ll_star_v2)!!.performClick()
        waitUntil { shown<TextView>(feed.window.decorView, R.id.tv_star_num_v2)?.text?.toString() == "1" }

        shown<View>(feed.window.decorView, R.id.tv_like_view_v2)!!.performClick()
        waitUntil { sheet(feed.supportFragmentManager) != null }
        val root = sheet(feed.supportFragmentManager)!!.dialog!!.window!!.decorView
        waitUntil { texts(root).contains("猫友1001") }
    }

    @Test
    fun postPicksASubscribedCatHouse() {
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","cathouseid":"42"}""")
        val pick = Robolectric.buildActivity(SelectCatHouseActivity::class.java).setup().get()
        val list = pick.findViewById<View>(android.R.id.content)
        waitUntil { texts(list).contains("猫屋 42") }
        (shown<TextView>(list, R.id.house_name)!!.parent as View).performClick()
        assertEquals("42", shadowOf(pick).resultIntent.getStringExtra("house_id"))
        assertEquals("猫屋 42", shadowOf(pick).resultIntent.getStringExtra("house_name"))
    }
}
