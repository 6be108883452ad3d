/*
 * Starts PortalActivity with GatewayStub answering the feed, swipes the recommend or subscribe
 * pager to a card, and checks the block fragment that card opens, together with what its buttons
 * lead to. swipeTo does the shared setup and navigation, and it sets portal, which later tests use
 * to read the activities the home started. Tests that need other cards put them in the stub's
 * store under LivefeedActions.CARDS. The @After hook removes those cards and re-registers the
 * actions, so custom handlers and cards do not carry over into the next test. Two tests hold a
 * gateway answer on a CountDownLatch to fix the order in which things happen.
 */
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
import com.airbnb.lottie.LottieAnimationView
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
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetApplyCatHeroVideoDialog
import com.hello.pet.livefeed.fragment.PetBaseTabFragment
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.PetSubscribeFragment
import com.hello.pet.livefeed.fragment.block.PetApplyCatHeroFragment
import com.hello.pet.livefeed.fragment.block.PetBaseBlockFragment
import com.hello.pet.livefeed.fragment.block.PetRecommendCatFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.PetRecommendLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.mall.PetECNormalLiveBlockFragment
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitFor
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.livefeed.fragment.PetSplashADActivity
import com.hello.pet.livefeed.fragment.block.PetCrowdFundingFragment
import com.hello.pet.livefeed.fragment.block.PetPictureBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSingleThirdAdBlockFragment
import com.hello.pet.livefeed.fragment.block.PetSinglePictureBlockFragment
import com.hello.pet.livefeed.fragment.block.PetVideoBlockFragment
import com.hello.pet.livefeed.fragment.block.mall.PetECAdBlockFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** The home feed's cards that are not live rooms: each opens its own block with the gateway's data. */
@RunWith(RobolectricTestRunner::class)
class PetFeedBlocksTest {

    private lateinit var portal: PortalActivity

    /**
     * A depth-first search through fragments and, for added ones, their child managers; it returns
     * the first instance of type in that order, or null.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>): T? {
        for (f in fm.fragments) {
            if (type.isInstance(f)) return type.cast(f)
            // Child managers of fragments that are not added are not searched.
            if (f.isAdded) find(f.childFragmentManager, type)?.let { return it }
        }
        return null
    }

    /**
     * The first ViewPager2 found depth-first under view, or null.
     */
    private fun pager(view: View): ViewPager2? = when (view) {
        is ViewPager2 -> view
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { pager(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @After
    fun dropStoredCards() {
        GatewayStub.store().remove(LivefeedActions.CARDS)
        // Re-registering restores the default handlers that GatewayStub.on calls in a test
        // replaced.
        LivefeedActions.register() // a test's own answers dropped
    }

    /** Starts the app (signed in when asked), swipes the recommend (or subscribe) feed to [position] and returns its block. */
    private fun <T : Fragment> swipeTo(position: Int, type: Class<T>, signedIn: Boolean = false, subscribeTab: Boolean = false): T {
        val app = RuntimeEnvironment.getApplication()
        // Privacy agreement, environment database and optional user record are all set before the
        // portal is built.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        if (signedIn) {
            DBHelper.init(app)
            // A stored user record with a token and guid is what makes the signed-in runs signed
            // in.
            DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"t\",\"guid\":\"g\"}")
        }
        GatewayStub.start()
        portal = Robolectric.buildActivity(PortalActivity::class.java).setup().get()
        var recommend: PetBaseTabFragment? = null
        waitFor("recommend feed loaded", 200) {
            recommend = find(portal.supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 2
        }
        if (subscribeTab) {
            portal.findViewById<View>(R.id.tv_tab_subscribe).performClick()
            waitFor("subscribe feed loaded", 200) {
                recommend = find(portal.supportFragmentManager, PetSubscribeFragment::class.java)
                (recommend?.fetchAdapter()?.itemCount ?: 0) > position
            }
        }
        // With subscribeTab set, recommend now refers to the subscribe fragment, so the pager and
        // the block search both use that tab.
        val pager = pager(recommend!!.requireView())!!
        // one card at a time, as a user swipes (the blocks follow the page changes); the next to last card loads the next page
        while (pager.currentItem < position) {
            val next = pager.currentItem + 1
            // The card is awaited before the move so setCurrentItem never passes the adapter's
            // end; the 200 ms of looper time then lets blocks react to the page change.
            waitFor("card $next loaded", 200) { pager.adapter!!.itemCount > next }
            pager.setCurrentItem(next, false)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        // the next to last card asked for the next page: it lands before the test goes on
        if (!subscribeTab) waitFor("the next page loaded", 200) { pager.adapter!!.itemCount > position + 2 }
        var block: T? = null
        waitFor("block at $position shown", 200) {
            // Only the tab's own child fragments are searched, and a block counts as shown once
            // its view exists.
            block = find(recommend!!.childFragmentManager, type)
            block?.view != null
        }
        return block!!
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun aLiveRoomSwipedToAsksTheUsersConfigAndShowsItsMineTabBubble() {
        val app = RuntimeEnvironment.getApplication()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        // The per-user config key is USER_CONFIG plus the id 1001 stored just above; the test
        // passes once the app sets SHOW_MINE_FRIEND_BUBBLE in the default preferences.
        GatewayStub.store()[LivefeedActions.USER_CONFIG + "1001"] = mapOf("catComeTag" to "有新的猫咪来了", "bubbleType" to 2)
        swipeTo(1, PetLiveBlockFragmentV2::class.java)
        waitFor("the user's config answered on the room's resume", 200) {
            SPHandle.getDefault(app).getBooleanOrDefault("SHOW_MINE_FRIEND_BUBBLE", false)
        }
    }

    @Test
    fun theFeedsThirdPartyAdCardShowsItsAd() {
        val ad = swipeTo(2, PetSingleThirdAdBlockFragment::class.java)
        val container = ad.requireView().findViewById<HBContainerAdView>(R.id.containerView)
        // The ad container must carry the unit id that the stub's feed gives this card.
        assertEquals("feed-third-ad", container.adUnitId)
        waitFor("its creative shown", 200) { container.childCount > 0 }
    }

    @Test
    fun aVideoPostPlaysItsVideoWithItsAuthor() {
        val video = swipeTo(3, PetVideoBlockFragment::class.java)
        waitFor("the post shown", 200) { video.mDetailData != null }
        // The expectations here use ids ending in the card's 1-based index, so position 3 reads
        // video-4 in both the nickname and the video path.
        assertEquals("@喵友video-4", text(video.requireView().findViewById(R.id.include_video_content), R.id.tv_nick_name))
        // the block's player view plays the post's video
        val shown = video.requireView().findViewById<PlayerView>(R.id.playerView).player
        val uri = shown!!.currentMediaItem!!.localConfiguration!!.uri
        // The uri is also the failure message, so a mismatch shows the actual value.
        assertTrue(uri.toString(), uri.toString().endsWith("/feed/video-4.mp4"))
    }

    @Test
    fun aPicturePostShowsItsPictures() {
        val picture = swipeTo(4, PetPictureBlockFragment::class.java)
        val pictures = picture.requireView().findViewById<RecyclerView>(R.id.rv_pic)
        waitFor("the pictures shown", 200) { (pictures.adapter?.itemCount ?: 0) > 0 }
        assertEquals(2, pictures.adapter!!.itemCount)
        assertEquals("@喵友picture-5", text(picture.requireView().findViewById(R.id.include_pic_content), R.id.tv_nick_name))
    }

    @Test
    fun aCrowdfundingCardShowsTheHouseAndOffersItsPayList() {
        // the house's loads after the first are answered only once the test has seen the first one shown
        GatewayStub.start()
        val house = gatewayAction("pet.steam.applyOrderView")
        val loads = AtomicInteger()
        val reloadAnswered = CountDownLatch(1)
        // Wraps the default handler: the first load answers at once, while later loads wait up to
        // 20 seconds for reloadAnswered, so the test can capture the first detail before a reload
        // replaces it.
        GatewayStub.on("pet.steam.applyOrderView") { request, store ->
            val answer = house.reply(request, store)
            if (loads.incrementAndGet() > 1) reloadAnswered.await(20, TimeUnit.SECONDS)
            answer
        }
        val funding = swipeTo(5, PetCrowdFundingFragment::class.java, signedIn = true)
        val root = funding.requireView()
        waitFor("the house shown", 200) { text(root, R.id.tv_location) == "新猫屋 funding-6" }
        assertEquals("还差90天", text(root, R.id.tv_differ_day))
        // shown, the card loads its house anew and goes back to its support page
        waitFor("the house asked anew", 200) { loads.get() > 1 }
        // While the reload is held, mFundingDetail is still the first answer; after the release,
        // the !== identity check proves that a new object arrived.
        val shown = funding.mFundingDetail
        reloadAnswered.countDown()
        waitFor("the house reloaded", 200) { funding.mFundingDetail !== shown }
        root.findViewById<View>(R.id.btn_support).performClick()
        val payList = root.findViewById<RecyclerView>(R.id.rv_pay_list)
        waitFor("the pay list shown", 200) { (payList.adapter?.itemCount ?: 0) > 0 }
        assertEquals(3, payList.adapter!!.itemCount)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.include_pay_list).visibility)
        // paying the first option (1 day of food) orders it and opens the cashier at its price
        root.findViewById<View>(R.id.btn_go_pay).performClick()
        var cashier: Dialog? = null
        waitFor("the cashier shown", 200) {
            // The cashier is the BottomDialog that is showing among all dialogs shown so far.
            cashier = ShadowDialog.getShownDialogs().firstOrNull { it is BottomDialog && it.isShowing }
            cashier != null
        }
        waitFor("its price", 200) { cashier!!.findViewById<TextView>(R.id.cashier_price).text.toString() == "¥1.00" }
    }

    @Test
    fun aShopCardListsItsProductsAndOpensOneInItsShop() {
        // the ads' preferences are held statically: a splash ad fetched by an earlier test would open over the home
        Preference.clearPreference(PetSplashADActivity.AD_UNIT_ID + HBSplashLoadDataWorker.HASADV_TAG)
        val shop = swipeTo(6, PetECAdBlockFragment::class.java, signedIn = true)
        val products = shop.requireView().findViewById<LinearLayout>(R.id.ec_product_list)
        waitFor("the products shown", 200) { products.childCount > 0 }
        assertEquals(2, products.childCount)
        // Drains every activity the portal has started so far, so the next one recorded comes from
        // the product tap.
        while (shadowOf(portal).nextStartedActivity != null) Unit // what the home opened before (its permission page)
        products.getChildAt(0).performClick()
        waitFor("the product opened", 200) { shadowOf(portal).peekNextStartedActivity() != null }
        assertEquals("https://item.shop.example/2/item-1", shadowOf(portal).nextStartedActivity.dataString)
    }

    /** The first shown view with this id under root. */
    private fun <T : View> shown(root: View, id: Int): T? {
        // Returns v when it has the id and is shown; otherwise returns the first match among its
        // children, in child order.
        fun find(v: View): View? = if (v.id == id && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        @Suppress("UNCHECKED_CAST")
        return find(root) as T?
    }

    /** Lays a dialog's lists out (the host has no real window pass) and returns its view. */
    private fun laidOut(dialog: Dialog): View = dialog.window!!.decorView.also { root ->
        fun lay(v: View) {
            // Only RecyclerViews get the exact 1080x4000 layout, which creates their rows; every
            // other view is just descended into.
            if (v is RecyclerView) {
                v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
                v.layout(0, 0, 1080, 4000)
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) lay(v.getChildAt(i))
        }
        lay(root)
    }

    @Test
    fun aCommentWrittenOnAVideoPostIsKept() {
        val video = swipeTo(3, PetVideoBlockFragment::class.java, signedIn = true)
        waitFor("the post shown", 200) { video.mDetailData != null }
        val operation = video.requireView().findViewById<View>(R.id.include_video_operation)
        operation.findViewById<View>(R.id.ll_comment).performClick()
        var sheet: PetCircleCommentAndLikeTabFragment? = null
        waitFor("the comment sheet shown", 200) {
            sheet = find(portal.supportFragmentManager, PetCircleCommentAndLikeTabFragment::class.java)
            // The sheet is found through the portal's fragments, and the test waits until its
            // dialog is showing before laying it out.
            sheet?.dialog?.isShowing == true
        }
        val root = laidOut(sheet!!.dialog!!)
        // shown picks the visible editText and skips any hidden view that has the same id.
        waitFor("its input", 200) { shown<EditText>(root, R.id.editText) != null }
        shown<EditText>(root, R.id.editText)!!.setText("好可爱")
        shown<View>(root, R.id.btnPublish)!!.performClick()
        // The stub keeps comments under circle.comments. followed by the post id.
        waitFor("the comment kept", 200) { (GatewayStub.store()["circle.comments.video-4"] as List<*>?)?.isNotEmpty() == true }
    }

    @Test
    fun aVideoPostIsLikedItsAuthorFollowedAndItIsShared() {
        preloadAlerts()
        // the post's counts, asked as the card is entered, are answered as the server had them when asked, but only after the like
        HLEnvironmentManagerModule.initDatabase(RuntimeEnvironment.getApplication())
        GatewayStub.start()
        val counts = gatewayAction("pet.user.app.getUserFeedData")
        val countsAsked = CountDownLatch(1)
        val countsAnswered = CountDownLatch(1)
        // countsAsked signals that the request came in, and the reply then waits up to 20 seconds
        // on countsAnswered, so the like lands between the question and its answer.
        GatewayStub.on("pet.user.app.getUserFeedData") { request, store ->
            val answer = counts.reply(request, store)
            countsAsked.countDown()
            countsAnswered.await(20, TimeUnit.SECONDS)
            answer
        }
        val video = swipeTo(3, PetVideoBlockFragment::class.java, signedIn = true)
        SPHandle.getNamed(portal, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        waitFor("the post shown", 200) { video.mDetailData != null }
        waitFor("its counts asked", 200) { countsAsked.count == 0L }
        val operation = video.requireView().findViewById<View>(R.id.include_video_operation)
        operation.findViewById<View>(R.id.ll_like).performClick()
        // the like is kept and its animation plays
        waitFor("the like kept", 200) { (GatewayStub.store()["livefeed.likedPosts"] as Set<*>?)?.contains("video-4") == true }
        // iv_like goes invisible while the Lottie like animation plays; the next wait then sees
        // that animation end.
        waitFor("its animation", 200) { operation.findViewById<View>(R.id.iv_like).visibility == View.INVISIBLE }
        waitFor("its animation's end", 200) { !operation.findViewById<LottieAnimationView>(R.id.lav_like).isAnimating }
        // Releases the counts answer that was built before the like; tv_like_num must still read
        // 1, so that late answer must not undo the like.
        countsAnswered.countDown()
        waitFor("the like counted", 200) { operation.findViewById<TextView>(R.id.tv_like_num).text.toString() == "1" }
        operation.findViewById<View>(R.id.iv_follow).performClick()
        waitFor("the author followed", 200) { video.mDetailData!!.followFlag == true }
        // Follows are kept as a set per user id, here 1001 following author-video-4.
        assertEquals(setOf("author-video-4"), GatewayStub.store()["follows:1001"])
        operation.findViewById<View>(R.id.iv_share).performClick()
        waitFor("the share sheet shown", 200) {
            ShadowDialog.getShownDialogs().any { it.isShowing && "分享到群聊" in texts(it.window!!.decorView) }
        }
    }

    @Test
    fun aCatHeroCardPlaysItsIntroductionVideo() {
        // A single card spec replaces the feed's cards; its fields are used as given.
        GatewayStub.store()[LivefeedActions.CARDS] = arrayOf(arrayOf("5", "applyCatHouse", "hero-"))
        val hero = swipeTo(3, PetApplyCatHeroFragment::class.java)
        waitFor("its introduction loaded", 200) { hero.fetchCurrentBlockData()?.applyCatHeroDetail != null }
        // the device may not be located: the card of its city
        val intro = hero.requireView().findViewById<TextView>(R.id.tv_city_cat_house_desc)
        assertEquals("点此查看猫屋介绍", intro.text.toString())
        intro.performClick()
        // The intro dialog is read straight after the click, without any wait.
        val dialog = ShadowDialog.getLatestDialog() as PetApplyCatHeroVideoDialog
        assertTrue(dialog.isShowing)
        // The dialog's content root holds the PlayerView as its first child.
        val player = (dialog.window!!.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as PlayerView).player!!
        assertTrue(player.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/feed/hero-intro.mp4"))
    }

    /** The house of the live room the app opens next (other pages it opens, such as a splash ad, passed over). */
    private fun openedHouse(): String? {
        var house: String? = null
        waitFor("a live room opened", 200) {
            // Pops started activities in order until one carries a cathouseId extra; the ones
            // before it are consumed and dropped.
            house = generateSequence { shadowOf(portal).nextStartedActivity }.mapNotNull { it.getStringExtra("cathouseId") }.firstOrNull()
            house != null
        }
        return house
    }

    @Test
    fun theSubscribeTabsRecommendedHousesOpenTheirLiveRooms() {
        GatewayStub.store()[LivefeedActions.CARDS] = arrayOf(arrayOf("1", "subRecommendCatHouse", "live-rec-"),
            arrayOf("5", "recommendOfSubCatHouse", "rec-"))
        // Position 0 of the subscribe tab, so swipeTo makes no swipe at all.
        val live = swipeTo(0, PetRecommendLiveBlockFragmentV2::class.java, signedIn = true, subscribeTab = true)
        live.requireView().findViewById<View>(R.id.ll_watch_recommend).performClick()
        assertEquals("live-rec-sub-1", openedHouse())

        val subscribe = find(portal.supportFragmentManager, PetSubscribeFragment::class.java)!!
        // Jumps straight to the tab's second card without animation.
        pager(subscribe.requireView())!!.setCurrentItem(1, false)
        var house: PetRecommendCatFragment? = null
        waitFor("the recommended house shown", 200) {
            house = find(subscribe.childFragmentManager, PetRecommendCatFragment::class.java)
            house?.view != null
        }
        val go = house!!.requireView().findViewById<TextView>(R.id.tv_cat_house_desc)
        waitFor("its card", 200) { go.text.toString() == "点此查看猫屋介绍" }
        go.performClick()
        // the house is subscribed, then its live room opens
        assertEquals("rec-sub-2", openedHouse())
        // The stub records subscriptions in the livefeed.subscribed set, so the house must be
        // there once its room opens.
        assertTrue((GatewayStub.store()["livefeed.subscribed"] as Set<*>).contains("rec-sub-2"))
    }

    @Test
    fun aLiveShoppingCardListsItsProductsAndOpensOne() {
        GatewayStub.store()[LivefeedActions.CARDS] = arrayOf(arrayOf("6", "eCommercialLive", "eclive-"))
        val live = swipeTo(3, PetECNormalLiveBlockFragment::class.java, signedIn = true)
        val goods = live.requireView().findViewById<View>(R.id.ll_ec_live_gods_list)
        waitFor("its goods button", 200) { goods.visibility == View.VISIBLE }
        goods.performClick()
        var list: RecyclerView? = null
        waitFor("its products listed", 200) {
            // The goods dialog gets no real layout pass, so it is laid out by hand before its list
            // is read; a dialog that is not showing is ignored.
            list = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { laidOut(it).findViewById(R.id.ec_goods_recycler_view) }
            (list?.adapter?.itemCount ?: 0) > 0
        }
        assertEquals(2, list!!.adapter!!.itemCount)
        list!!.getChildAt(0).performClick()
        waitFor("the product opened", 200) { shadowOf(portal).peekNextStartedActivity() != null }
        assertEquals("https://mall.example/eclive-4/item-1", shadowOf(portal).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun aCatHouseAdCardOpensItsLinkWhenTapped() {
        GatewayStub.store()[LivefeedActions.CARDS] = arrayOf(arrayOf("5", "catAdvert", "advert-"))
        val ad = swipeTo(3, PetSinglePictureBlockFragment::class.java)
        ad.requireView().findViewById<View>(R.id.iv_match_view).performClick()
        waitFor("its page opened", 200) { shadowOf(portal).peekNextStartedActivity()?.getStringExtra("url") != null }
        assertEquals("https://ad.example/advert-4", shadowOf(portal).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun aCardWhoseViewIsRebuiltStillFollowsTheFeedsSwipes() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val card = PetSinglePictureBlockFragment.newInstance(mapOf(PetBaseBlockFragment.POSITION_KEY to 2,
            PetBaseBlockFragment.TAB_INDEX_KEY to 1, PetBaseBlockFragment.DATA_KEY to BlockRoomData()))
        // A bare host with the card added directly and no feed involved; its position is 2, from
        // POSITION_KEY.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
        // its view destroyed and made again while the card stays, as on coming back from the back stack
        host.supportFragmentManager.beginTransaction().detach(card).commitNow()
        host.supportFragmentManager.beginTransaction().attach(card).commitNow()
        // Selecting page 2 through the shared service must still reach the card after its view was
        // rebuilt.
        PetLiveTabServiceInstance.dispatchPageSelectedB(2)
        assertEquals(2, card.fetchCurrentBlockPosition())
    }
}
