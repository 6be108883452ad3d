/*
 * Walks SearchStartActivity through its three states with houses 11, 12 and 21 in the store: the
 * nearby list shows 3 of them, typing "猫屋1" suggests 2 (11 and 12, not 21), and searching lists
 * the same 2 while the suggestion view is hidden. count adds up the adapter items of every shown
 * RecyclerView under a container. waitUntil measures and lays out the window at 1080 by 1920
 * before each check, so the lists get a size.
 */
package com.pet.virtual.main

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.startGateway
import com.pet.virtual.main.search.SearchLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The search page lists the houses nearby, suggests houses while typing and shows a keyword's results. */
@RunWith(RobolectricTestRunner::class)
class SearchStartActivityTest {

    /**
     * Collects every RecyclerView below a view, depth first; a list nested in another list is not
     * searched.
     */
    private fun lists(v: View): List<RecyclerView> = when (v) {
        is RecyclerView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { lists(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitUntil(root: View, condition: () -> Boolean) = com.hello.pet.testing.waitUntil {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        condition()
    }

    /**
     * A hidden list counts 0 and a list without an adapter counts 0, so only lists on screen add
     * to the total.
     */
    private fun count(root: View, container: Int) =
        lists(root.findViewById(container)).sumOf { if (it.isShown) it.adapter?.itemCount ?: 0 else 0 }

    @Test
    fun typingSuggestsAndSearchingListsTheResults() {
        startGateway()
        GatewayStub.store()["catHouses"] = listOf("11", "12", "21")
        connectInternet()

        val activity = Robolectric.buildActivity(SearchStartActivity::class.java).setup().visible().get()
        val root = activity.window.decorView
        waitUntil(root) { count(root, R.id.fl_search_start_fragment) == 3 }

        activity.findViewById<SearchLayout>(R.id.search_layout).searchEdit.setText("猫屋1")
        waitUntil(root) { count(root, R.id.psv_searching) == 2 }

        activity.findViewById<View>(R.id.tv_search).performClick()
        waitUntil(root) { count(root, R.id.fl_search_result_fragment) == 2 }
        // The suggestion view must be gone once the results show.
        check(activity.findViewById<View>(R.id.psv_searching).visibility == View.GONE)
    }
}
