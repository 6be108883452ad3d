/*
 * Checks two list cards in a Robolectric activity. A BaseSimpleView subclass is attached to a
 * RecyclerView and created, and its adapter is laid out so that the first child is the card's own
 * TextView. A BaseLoadMoreView that shares that adapter is then driven through loadEnd and
 * finishLoadMore. Its output is captured in two places, the actions posted to its LiveData and the
 * calls on its OnLoadEndListener, so both the published event and the listener order are pinned.
 */
package com.cytavel.adapter.compose

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A simple card shows its view in the page's list; a load-more card tells the page when it reached the end. */
@RunWith(RobolectricTestRunner::class)
class ComposeCardsTest {
    @Test
    fun simpleCardShowsAndLoadMoreCardEnds() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(FrameLayout(activity).apply { addView(list, 400, 800) })

        val card = object : BaseSimpleView() {
            override fun createView(): View = TextView(activity).apply { text = "cat card" }
        }
        // The test attaches the list first, then creates the card, and only then reads its
        // adapter.
        card.onAttachView(list)
        card.onCreate()
        list.adapter = card.adapter
        // Measuring and laying out at the same 400x800 size given to addView makes the
        // RecyclerView bind its children in this pass, so getChildAt(0) is filled without waiting
        // for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 400, 800)
        assertEquals("cat card", (list.getChildAt(0) as TextView).text)

        val events = mutableListOf<String?>()
        val told = mutableListOf<String>()
        val more = object : BaseLoadMoreView() {
            override val adapter: RecyclerView.Adapter<*> get() = card.adapter
        }
        // observeForever needs no lifecycle owner, so every action set on the LiveData is recorded
        // at once; after loadEnd the list must hold exactly one LOAD_END.
        more.liveData = MutableLiveData<ActionEvent>().apply { observeForever { events.add(it.action) } }
        more.listener = object : BaseLoadMoreView.OnLoadEndListener {
            override fun onLoadEnd() { told.add("end") }
            override fun onRevertStatus() { told.add("revert") }
            override fun onLoadMoreReset() { told.add("reset") }
        }
        assertTrue(more.canLoadMore)
        more.loadEnd()
        assertTrue(more.isLoadEnd)
        assertEquals(listOf<String?>(ActionEvent.LOAD_END), events)
        // finishLoadMore clears isLoadEnd, and across the two calls the listener must receive end,
        // revert and reset in that order.
        more.finishLoadMore()
        assertFalse(more.isLoadEnd)
        assertEquals(listOf("end", "revert", "reset"), told)
    }
}
