/*
 * Exercises PetBlockCommentDialogFragment against GatewayStub. Each test seeds a post and its
 * comments directly through the stub's answers, hosts the sheet in a bare AppCompatActivity, then
 * acts on the rows of the sheet's RecyclerView. signIn stores 1001 as the current user id before
 * each test, and that is the userId on every seeded post and comment, so the rows belong to the
 * signed-in user. openSheetOfAPostWith sets host, which the tests later use to find
 * PetBlockInputFragment or to recreate the activity. row forces a layout so that row views exist
 * to be searched.
 */
package com.hello.pet.livefeed

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.block.PetBlockCommentDialogFragment
import com.hello.pet.livefeed.fragment.block.PetBlockInputFragment
import com.hello.pet.testing.allFragments
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitFor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The comment sheet of a post in the live feed: the user's own comments are deleted from it; its comment input closes once
 * rebuilt; a row's replies are expanded; a long press on a comment reports it.
 */
@RunWith(RobolectricTestRunner::class)
class PetBlockCommentDialogTest {

    private lateinit var host: ActivityController<AppCompatActivity>

    @Before
    fun signIn() {
        signInWithStoredToken()
        SPHandle.getNamed(RuntimeEnvironment.getApplication(), "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
    }

    /**
     * A post of user 1001 commented by that user with [contents] (listed newest first), each with [replies] replies; its
     * sheet, opened with its comments listed.
     */
    private fun openSheetOfAPostWith(vararg contents: String, replies: Int = 0): RecyclerView {
        GatewayStub.answer("""{"action":"pet.ugc.app.feed.add","userId":"1001","content":"晒猫","pictures":[]}""")
        @Suppress("UNCHECKED_CAST")
        val postId = (GatewayStub.store()["circle.posts"] as List<Map<String, Any>>)[0]["id"] as String
        contents.forEach {
            // Each top-level comment (commentType 1) is created in turn, and its id, taken from
            // data[0] of the answer, becomes the replyCommentId of its commentType 5 replies.
            val comment = GatewayStub.answer("""{"action":"pet.user.app.createFeedComment","userId":"1001","userFeedId":"$postId","commentType":1,"content":"$it"}""")
            val id = JSONObject(comment).getJSONArray("data").getJSONObject(0).getString("id")
            repeat(replies) {
                GatewayStub.answer("""{"action":"pet.user.app.createFeedComment","userId":"1001","userFeedId":"$postId","commentType":5,"replyCommentId":"$id","content":"回复"}""")
            }
        }
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The comment count passed is contents.size, for example 3 for three contents, which
        // matches the number of seeded top-level comments.
        PetBlockCommentDialogFragment.showDialog(host.get().supportFragmentManager, 1500, "1001", contents.size.toLong(), postId,
            listener = object : PetBlockCommentDialogFragment.DialogCommentListener {
                override fun onShow() {}
                override fun onDismiss2(dialog: DialogInterface?) {}
                override fun onCommentSuccess() {}
                override fun onReplySuccess() {}
                override fun onDeleteSuccess() {}
            })
        // Idling the main looper commits the show transaction so that the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = allFragments(host.get().supportFragmentManager).filterIsInstance<PetBlockCommentDialogFragment>().single()
        val list = sheet.dialog!!.window!!.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter fills asynchronously; expecting exactly contents.size items means replies do
        // not become rows of their own.
        waitFor("the comments listed", 0) { list.adapter?.itemCount == contents.size }
        return list
    }

    /** The row of [list] on screen that shows [content]. */
    private fun row(list: RecyclerView, content: String): View {
        // The dialog's list gets no real layout pass, so an exact 1080x4000 layout is what creates
        // the row views that can then be searched by content.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }.single {
            // Rows that have no adapter position, such as one still leaving after a delete, are
            // skipped; single then demands exactly one match, so the test fails if the content is
            // missing or duplicated.
            list.getChildViewHolder(it).adapterPosition != RecyclerView.NO_POSITION &&
                content in it.findViewById<TextView>(R.id.tvContent).text.toString()
        }
    }

    @Test
    fun aCommentBelowOneJustDeletedIsDeletedFromTheListToo() {
        val list = openSheetOfAPostWith("第一条", "第二条", "第三条")
        // Two deletes in a row, each confirmed in its prompt, must leave 第二条 as the only row; the
        // final row call throws if it is not there exactly once.
        row(list, "第三条").findViewById<View>(R.id.tvDelete).performClick()
        // Confirms the delete prompt by the text of its button.
        tapInDialog("确定")
        waitFor("the first row deleted", 0) { list.adapter!!.itemCount == 2 }
        row(list, "第一条").findViewById<View>(R.id.tvDelete).performClick()
        tapInDialog("确定")
        waitFor("the last row deleted", 0) { list.adapter!!.itemCount == 1 }
        row(list, "第二条")
    }

    @Test
    fun aCommentInputTheSystemRebuildsClosesInsteadOfSendingNowhere() {
        val list = openSheetOfAPostWith("第一条")
        list.rootView.findViewById<View>(R.id.btn_comment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, allFragments(host.get().supportFragmentManager).filterIsInstance<PetBlockInputFragment>().size)
        // Recreating the activity rebuilds its fragments from saved state, and the input fragment
        // must not come back with them.
        host.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Fragment>(), allFragments(host.get().supportFragmentManager).filterIsInstance<PetBlockInputFragment>())
    }

    @Test
    fun aRowExpandedBeforeTheListIsReloadedLeavesNoExpandStateOnTheRowNowInItsPlace() {
        // Two comments with two replies each, so each row starts with its tvMore control visible.
        val list = openSheetOfAPostWith("第一条", "第二条", replies = 2)
        row(list, "第一条").findViewById<View>(R.id.tvMore).performClick()
        waitFor("the replies expanded", 0) { row(list, "第一条").findViewById<View>(R.id.tvMore).visibility == View.GONE }
        // a new comment reloads the list with itself on top: the expanded row's place is the second comment's now
        list.rootView.findViewById<View>(R.id.btn_comment).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val input = allFragments(host.get().supportFragmentManager).filterIsInstance<PetBlockInputFragment>().single()
        input.requireView().findViewById<EditText>(R.id.editText).apply { setText("第三条") }.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitFor("the list reloaded", 0) { list.adapter!!.itemCount == 3 }
        // The row that now sits in the expanded row's former place must show its own tvMore text,
        // 1, and not carry over the expanded state.
        assertEquals("1", row(list, "第二条").findViewById<TextView>(R.id.tvMore).text.toString())
    }

    @Test
    fun aLongPressOnACommentOpensItsReportWithoutTheReplyInput() {
        preloadAlerts()
        val list = openSheetOfAPostWith("第一条")
        val content = row(list, "第一条").findViewById<View>(R.id.tvContent)
        val down = SystemClock.uptimeMillis()
        // A down event, a second of looper time and then an up at the same spot together form a
        // long press for the view's gesture handling.
        content.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        content.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The press must open no reply input; the report dialog is recognised by the 举报 text in
        // its window.
        assertEquals(emptyList<Fragment>(), allFragments(host.get().supportFragmentManager).filterIsInstance<PetBlockInputFragment>())
        waitFor("the report", 0) { ShadowDialog.getLatestDialog()?.let { "举报" in texts(it.window!!.decorView) } == true }
    }
}
