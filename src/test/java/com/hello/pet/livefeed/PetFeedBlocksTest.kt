package com.hello.pet.livefeed

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.exoplayer2.ui.PlayerView
import com.cytavel.ads.utils.delegate.Preference
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.ads.widget.splash.worker.HBSplashLoadDataWorker
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.DBHelper
import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSingleThirdAdBlockFragment
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment
import com.hello.pet.livefeed.fragment.block.mall.PetECAdBlockFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home feed's cards that are not live rooms: each opens its own block with the gateway's data. */
@RunWith(RobolectricTestRunner::class)
class PetFeedBlocksTest {

    private lateinit var portal: PortalActivity

    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    private fun pager(view: View): ViewPager2? = when (view) {
        is ViewPager2 -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { pager(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check()) {
            assertTrue(what, System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    /** Starts the app (signed in when asked), swipes the recommend feed to [position] and returns its block. */
    private fun <T : Fragment> swipeTo(position: Int, type: Class<T>, signedIn: Boolean = false): T {
        val app = RuntimeEnvironment.getApplication()
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        if (signedIn) {
            DBHelper.init(app)
            DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"t\",\"guid\":\"g\"}")
        }
        GatewayStub.start()
        portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        var recommend: PetRecommendFragment? = null
        waitFor("recommend feed loaded") {
            recommend = find(portal.supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 2
        }
        val pager = pager(recommend!!.requireView())!!
        while (pager.adapter!!.itemCount <= position) {
            val count = pager.adapter!!.itemCount
            // the next to last card loads the next page
            pager.setCurrentItem(count - 2, false)
            waitFor("next page loaded") { pager.adapter!!.itemCount > count }
        }
        pager.setCurrentItem(position, false)
        var block: T? = null
        waitFor("block at $position shown") {
            block = find(recommend!!.childFragmentManager, type)
            block?.view != null
        }
        return block!!
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun theFeedsThirdPartyAdCardShowsItsAd() {
        val ad = swipeTo(2, PetSingleThirdAdBlockFragment::class.java)
        val container = ad.requireView().findViewById<HBContainerAdView>(R.id.containerView)
        assertEquals("feed-third-ad", container.adUnitId)
        waitFor("its creative shown") { container.childCount > 0 }
    }

    @Test
    fun aVideoPostPlaysItsVideoWithItsAuthor() {
        val video = swipeTo(3, PetVideoBlockFragment::class.java)
        waitFor("the post shown") { video.mDetailData != null }
        assertEquals("@喵友video-4", text(video.requireView().findViewById(R.id.include_video_content), R.id.tv_nick_name))
        // the block's player view plays the post's video
        val shown = video.requireView().findViewById<PlayerView>(R.id.playerView).player
        val uri = shown!!.currentMediaItem!!.localConfiguration!!.uri
        assertTrue(uri.toString(), uri.toString().endsWith("/feed/video-4.mp4"))
    }

    @Test
    fun aPicturePostShowsItsPictures() {
        val picture = swipeTo(4, PetPictureBlockFragment::class.java)
        val pictures = picture.requireView().findViewById<RecyclerView>(R.id.rv_pic)
        waitFor("the pictures shown") { (pictures.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, pictures.adapter!!.itemCount)
        assertEquals("@喵友picture-5", text(picture.requireView().findViewById(R.id.include_pic_content), R.id.tv_nick_name))
    }

    @Test
    fun aCrowdfundingCardShowsTheHouseAndOffersItsPayList() {
        val funding = swipeTo(5, PetCrowdFundingFragment::class.java, signedIn = true)
        val root = funding.requireView()
        waitFor("the house shown") { text(root, R.id.tv_location) == "新猫屋 funding-6" }
        assertEquals("还差90天", text(root, R.id.tv_differ_day))
        root.findViewById<View>(R.id.btn_support).performClick()
        val payList = root.findViewById<RecyclerView>(R.id.rv_pay_list)
        waitFor("the pay list shown") { (payList.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, payList.adapter!!.itemCount)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.include_pay_list).visibility)
        // paying the first option (1 day of food) orders it and opens the cashier at its price
        root.findViewById<View>(R.id.btn_go_pay).performClick()
        var cashier: Dialog? = null
        waitFor("the cashier shown") {
            cashier = ShadowDialog.getShownDialogs().firstOrNull { it is BottomDialog && it.isShowing }
            cashier != null
        }
        waitFor("its price") { cashier!!.findViewById<TextView>(R.id.cashier_price).text.toString() == "¥1.00" }
    }

    @Test
    fun aShopCardListsItsProductsAndOpensOneInItsShop() {
        // the ads' preferences are held statically: a splash ad fetched by an earlier test would open over the home
        Preference.clearPreference(PetSplashADActivity.AD_UNIT_ID + HBSplashLoadDataWorker.HASADV_TAG)
        val shop = swipeTo(6, PetECAdBlockFragment::class.java, signedIn = true)
        val products = shop.requireView().findViewById<LinearLayout>(R.id.ec_product_list)
        waitFor("the products shown") { products.childCount > 0 }
        assertEquals(2, products.childCount)
        products.getChildAt(0).performClick()
        waitFor("the product opened") { shadowOf(portal).peekNextStartedActivity() != null }
        assertEquals("https://item.shop.example/2/item-1", shadowOf(portal).nextStartedActivity.dataString)
    }
}
