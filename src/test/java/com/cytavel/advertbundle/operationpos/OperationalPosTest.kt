/*
 * Builds operation positions with OperationalPosHelper while the gateway is running and checks the
 * home bottom banner position. Its view holds two rows with one banner each, and a tap starts an
 * activity carrying the banner's url. A stopped gateway leads to onLoadFailed. A
 * HomeOperationPosCard that is refreshed twice leaves only the newer position answering preUpdate.
 * setUp initialises the network and builds a new FragmentActivity before each test, and both the
 * load helper and the card use that activity.
 */
package com.cytavel.advertbundle.operationpos

import android.content.Context
import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.cytavel.advertbundle.ads.homepage.HomeOperationPosCard
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view.BottomBannerView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.waitFor
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Operation positions load their banners from the server; a tap opens the banner's page. */
@RunWith(RobolectricTestRunner::class)
class OperationalPosTest {
    /**
     * Recreated in setUp for every test; it serves as the helper's context and as the source for
     * reading started activities.
     */
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        Fetch.init(app, Config())
        GatewayStub.start()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    /**
     * Every test passes 1 to the Builder. The helper polls up to 300 rounds for onLoadSuccess and
     * throws through !! if only onLoadFailed arrives.
     */
    private fun load(type: OperationalPosTypeEnum): OperationPos {
        var loaded: OperationPos? = null
        OperationalPosHelper.Builder(activity, 1, type).build().load(object : LoadCallBack {
            override fun onLoadSuccess(pos: OperationPos) {
                loaded = pos
            }

            override fun onLoadFailed(code: Int, msg: String?) {}
        })
        for (i in 0 until 300) {
            if (loaded != null) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        return loaded!!
    }

    @Test
    fun homeBottomPositionShowsItsMainAndSubBannersAndATapOpensThePage() {
        val view = load(OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE).view as BottomBannerView
        // The first child row holds the main banner and the second the sub banner, one view each,
        // which maps to [1, 1].
        assertEquals(listOf(1, 1), (0..1).map { (view.getChildAt(it) as LinearLayout).childCount })
        (view.getChildAt(0) as LinearLayout).getChildAt(0).performClick()
        assertEquals("https://m.pet.example/activity/bottom-1-4", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun homeBottomPositionReportsTheFailureWhenTheServerIsUnreachable() {
        // The gateway is stopped before the load, so the request cannot be answered and only
        // onLoadFailed is expected.
        GatewayStub.stop()
        var failed = false
        OperationalPosHelper.Builder(activity, 1, OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE).build().load(object : LoadCallBack {
            override fun onLoadSuccess(pos: OperationPos) {}
            override fun onLoadFailed(code: Int, msg: String?) {
                failed = true
            }
        })
        waitFor("the load failure reported", 100) { failed }
    }

    @Test
    fun aHomeCardRefreshedAgainDestroysThePositionItReplaces() {
        val loaded = mutableListOf<OperationPos>()
        // The anonymous subclass records each position the card loads before passing it on, so the
        // test keeps a handle on the one that gets replaced.
        val card = object : HomeOperationPosCard(OperationalPosTypeEnum.MAIN_BOTTOM_BANNER_BIKE) {
            override fun load(context: Context, onLoaded: (OperationPos) -> Unit) = super.load(context) { loaded.add(it); onLoaded(it) }
        }
        // The card is attached to a page view before its first refresh; each refresh with network
        // data loads a new position.
        card.onAttachPage(FrameLayout(activity))
        card.onDataRefresh(null, LegoDataSource.NET_DATA_SOURCE)
        waitFor("the first position", 100) { loaded.size == 1 }
        card.onDataRefresh(null, LegoDataSource.NET_DATA_SOURCE)
        waitFor("the second position", 100) { loaded.size == 2 }
        // a destroyed position loads no more
        val updated = mutableListOf<OperationPos>()
        // preUpdate is asked of both positions, the replaced one and the one still shown.
        loaded.forEach {
            it.preUpdate(object : LoadCallBack {
                override fun onLoadSuccess(pos: OperationPos) {
                    updated.add(pos)
                }

                override fun onLoadFailed(code: Int, msg: String?) {}
            })
        }
        waitFor("the shown position updated", 100) { loaded[1] in updated }
        // Comparing the whole list, not just checking membership, shows the replaced position
        // produced no update at all.
        assertEquals(listOf(loaded[1]), updated)
    }

}
