/*
 * Types two keywords one after the other into SearchActivity's SearchLayout, clicking the search
 * button and idling the main looper after each so the search's posted work runs; the page must
 * then hold only one result view.
 */
package com.pet.virtual.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.hello.pet.R
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.startGateway
import com.pet.virtual.main.search.SearchLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The search page with tabs shows a keyword's results under its search box. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {

    @Test
    fun aSecondSearchReplacesTheFirstsResults() {
        startGateway()
        connectInternet()
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().visible().get()
        for (word in listOf("猫屋1", "猫屋2")) {
            activity.findViewById<SearchLayout>(R.id.search_layout).searchEdit.setText(word)
            activity.findViewById<View>(R.id.tv_search).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // A count of 1 shows the second search replaced the first result view instead of adding
        // another next to it.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.search_result_layout).childCount)
    }
}
