/*
 * Checks that the live-close summary screen shows the counts and duration it is handed, whether it
 * is reached through the router path /pet/closeLive or through the screen's own start helper. Both
 * tests start from a bare host activity and take the intent it launched from Robolectric's shadow.
 * They then build the summary activity from that intent and read its text views.
 */
package com.hello.pet.livefeed

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetUserLiveCloseActivity
import com.hello.pet.livefeed.repo.response.PetUserLiveCloseResponse
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows

@RunWith(RobolectricTestRunner::class)
class PetUserLiveCloseActivityTest {

    /**
     * Each count is a different string, so a field bound to the wrong view fails a specific
     * assertion, and the duration is expected back exactly as given.
     */
    private val summary = PetUserLiveCloseResponse(
        viewerCount = "12", statementCount = "3", fansCount = "2",
        rewardCount = "5", liveDuration = "00:10:00"
    )

    /**
     * First asserts that the intent targets the summary activity, then launches the activity with
     * that intent so that its extras alone decide what the views show.
     */
    private fun assertSummaryShown(started: Intent) {
        assertEquals(PetUserLiveCloseActivity::class.java.name, started.component?.className)
        val screen = Robolectric.buildActivity(PetUserLiveCloseActivity::class.java, started).setup().get()
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals("00:10:00", text(R.id.tv_duration))
        assertEquals("12", text(R.id.tv_viewerCount))
        assertEquals("3", text(R.id.tv_statementCount))
        assertEquals("2", text(R.id.tv_fansCount))
        assertEquals("5", text(R.id.tv_rewardCount))
    }

    @Test
    fun closeLiveRouteShowsTheLiveSummary() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The summary travels under the extra key "data", so the route only passes if the screen
        // reads it from that key.
        HelloRouter.createPathRequest(host, "/pet/closeLive")
            .putExtra("data", summary)
            .start()
        assertSummaryShown(Shadows.shadowOf(host).nextStartedActivity)
    }

    @Test
    fun theScreensStartShowsTheLiveSummaryItIsGiven() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        PetUserLiveCloseActivity.start(host, summary)
        assertSummaryShown(Shadows.shadowOf(host).nextStartedActivity)
    }
}
