/*
 * Tests the portal's home screen under Robolectric against the gateway stub: the recommend feed
 * and its tags, the subscribe and apply-house tabs, pushed live-room messages, feed-lamp
 * recharges, level-up sheets and the new-user coin alert. Most tests go through start(), which
 * prepares privacy, the database and the stub before building the portal, and which keeps the
 * activity's controller in portalController. Later steps use that controller to pause, stop,
 * restart, resume or destroy the same activity. Fragments are found with the recursive find over
 * nested fragment managers. Most checks poll with waitFor, whose blocks look a fragment or view up
 * and also store it for the caller. Pushes reach the app through GatewayStub.push or through
 * tcpNotify.
 */
package com.hello.pet.livefeed

import android.Manifest
import android.location.LocationManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.IntentFilter
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.view.TabItemView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.hello.pet.gatewaystub.actions.PayAdsActions
import com.hello.pet.livefeed.activity.PetFeedBackCoinActivity
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.feed.PetFeedStatusManager
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.PetSubscribeFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.live.constants.MessageConstants
import com.hello.pet.livefeed.fragment.constants.PetTabConfigConstants
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.hello.pet.livefeed.utils.PetTagUtils
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.gpsFix
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.registerRoomTcpReceiver
import com.hello.pet.testing.waitUntil
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.textViews
import com.hello.pet.testing.texts
import com.hello.pet.testing.waitFor
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource

/** The home "petMain" tab: the recommend feed of cat-house blocks from the gateway, its tags; the "petApplyHouse" tab. */
@RunWith(RobolectricTestRunner::class)
class PetHomeFeedTest {
    /**
     * Robolectric's application for the running test, used for shared preferences, permissions,
     * system services and the receiver context.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Searches depth-first and returns the first fragment of the given type that passes ok, or
     * null when none does; with the default ok, any fragment of the type matches.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>, ok: (T) -> Boolean = { true }): T? {
        for (f in fm.fragments) {
            // A fragment is checked before its children, so an outer match wins over a nested one
            // of the same type.
            if (type.isInstance(f) && ok(type.cast(f))) return type.cast(f)
            // Only added fragments are searched below, since a fragment that is not added has no
            // child fragments to visit; ok is passed down so nested matches are filtered the same
            // way.
            if (f.isAdded) find(f.childFragmentManager, type, ok)?.let { return it }
        }
        return null
    }

    /**
     * Builds the home from scratch: this is the only method that sets portalController, so every
     * test that later drives the activity's lifecycle must reach it first, directly or through
     * homeLive or lampPrompt.
     */
    private fun start(): PortalActivity {
        // Privacy is agreed and reported to the app object before the activity exists, so the
        // portal's setup takes the agreed path.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        // The stub is started before the activity is built, so the feed requests made during setup
        // find it; start() also returns the stub's URL, which the coin test uses.
        GatewayStub.start()
        // setup() takes the activity through create, start, resume and visible; the controller is
        // stored before the activity is returned.
        return Robolectric.buildActivity(PortalActivity::class.java).setup().also { portalController = it }.get()
    }

    /**
     * Set only by start(); reading it before that throws, because it is lateinit.
     */
    private lateinit var portalController: ActivityController<PortalActivity>

    /**
     * Waits until the recommend fragment exists and its adapter holds at least one block; a
     * missing fragment or adapter counts as zero items.
     */
    private fun recommendLoaded(portal: PortalActivity): PetRecommendFragment {
        var recommend: PetRecommendFragment? = null
        // The block assigns recommend as a side effect, so after waitFor returns the caller gets
        // the fragment found on the last check.
        waitFor("recommend feed loaded", 100) {
            recommend = find(portal.supportFragmentManager, PetRecommendFragment::class.java)
            (recommend?.fetchAdapter()?.itemCount ?: 0) > 0
        }
        return recommend!!
    }

    /** The home's first block, house-1's live, with its view. */
    private fun homeLive(): PetLiveBlockFragmentV2 {
        // Starts a fresh portal, so each call builds a new activity and replaces portalController.
        val recommend = recommendLoaded(start())
        var live: PetLiveBlockFragmentV2? = null
        waitFor("live block shown", 100) {
            // Only a live block that already has its view counts, since callers go on to use
            // requireView().
            live = find(recommend.childFragmentManager, PetLiveBlockFragmentV2::class.java) { it.view != null }
            live != null
        }
        return live!!
    }

    /** What the socket kit broadcasts for a pushed (TCP) live-room message. */
    private fun tcpNotify(body: String) = CatHouseTCPReceiver().onReceive(app, Intent(BaseReceiver.ACTION_TCP_NOTIFY)
        .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", CatHouseTCPReceiver.BLOCK_CHAT_CODE)
        .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", body))

    /**
     * The stored title of the "petMain" tab's unselected state is compared first, then the feed's
     * first block, then the presence of a live block.
     */
    @Test
    fun theHomeTabShowsTheRecommendFeedWithALiveBlock() {
        val portal = start()
        assertEquals("首页", RegisterManager.getInstance().getRegisterByTag("petMain").registerData.unSelectData.title)
        val recommend = recommendLoaded(portal)
        assertEquals("猫屋 house-1", recommend.fetchAdapter()!!.getBlockData(0)?.catHouseName)
        // the cat-house block is the live block its registered block service makes
        waitFor("live block shown", 100) { find(recommend.childFragmentManager, PetLiveBlockFragmentV2::class.java) != null }
    }

    /**
     * The tag list is written to shared preferences before start(), so the feed reads two tags on
     * load: position 0 is the recommend list and position 1 is "小猫".
     */
    @Test
    fun aTagChosenInTheTagHeaderReloadsTheFeedWithItsHouses() {
        // the feed's tags as the app keeps them
        SPHandle.getDefault(app).putString2(PetTagUtils.CONFIG_TAG_KEY,
            """[{"recommendTagId":"home_rec_list","name":"推荐"},{"recommendTagId":"kitten","name":"小猫"}]""")
        val portal = start()
        val recommend = recommendLoaded(portal)
        // tapping the selected "推荐" tab again opens the tag header
        portal.findViewById<View>(R.id.tv_tab_recommend).performClick()
        // The header and its tag list are looked up once; the waits below check whether they are
        // shown.
        val header = recommend.requireView().findViewById<View>(R.id.recommend_tag_head)
        val tags = header.findViewById<RecyclerView>(R.id.sl_tag_group)
        // Position 1 needs a bound view holder before it can be clicked; the header must also be
        // shown, not just laid out.
        waitFor("the tags shown", 100) { header.isShown && tags.findViewHolderForAdapterPosition(1) != null }
        val kitten = tags.findViewHolderForAdapterPosition(1)!!.itemView
        // The tapped row must hold exactly one text, the second tag's name.
        assertEquals(listOf("小猫"), texts(kitten))
        kitten.performClick()
        // After the tap the first block must change to the stub's first house for the "kitten" tag
        // id.
        waitFor("the kitten houses listed", 100) { recommend.fetchAdapter()?.getBlockData(0)?.catHouseName == "猫屋 kitten-1" }
    }

    /**
     * Sets up a located device: the location permissions, an enabled GPS provider and a connected
     * network, all before the portal starts.
     */
    @Test
    fun theNearbyTagLocatesTheDeviceAndReloadsTheFeedWithItsHouses() {
        SPHandle.getDefault(app).putString2(PetTagUtils.CONFIG_TAG_KEY,
            """[{"recommendTagId":"home_rec_list","name":"推荐"},{"recommendTagId":"home_nearby_list","name":"附近"}]""")
        // Both fine and coarse location are granted up front, so the nearby tag needs no
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val device = shadowOf(app.getSystemService(LocationManager::class.java))
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        connectInternet()
        val portal = start()
        val recommend = recommendLoaded(portal)
        portal.findViewById<View>(R.id.tv_tab_recommend).performClick()
        val tags = recommend.requireView().findViewById<View>(R.id.recommend_tag_head).findViewById<RecyclerView>(R.id.sl_tag_group)
        waitFor("the tags shown", 100) { tags.isShown && tags.findViewHolderForAdapterPosition(1) != null }
        // the location SDK hands on a GPS fix only when its 2 s interval has passed on the device clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // The tap comes after the clock has advanced, so the location request starts past the
        // interval named above.
        tags.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // the device's GPS fixes, a second apart, until the location SDK's request has one
        var fixes = 0L
        // A new fix is sent on every check until the location cache holds a latitude.
        waitFor("the device located", 250) {
            device.simulateLocation(gpsFix(30.27, 120.15).apply { elapsedRealtimeNanos = ++fixes * 1_000_000_000L })
            PetLocationCache.getLatitude() != ""
        }
        // The cached latitude is a string; it must parse to the simulated 30.27 within 0.01.
        assertEquals(30.27, PetLocationCache.getLatitude().toDouble(), 0.01)
        // The nearby feed's first house takes its name from the tag id, "home_nearby_list".
        waitFor("the nearby houses listed", 100) { recommend.fetchAdapter()?.getBlockData(0)?.catHouseName == "猫屋 home_nearby_list-1" }
    }

    /**
     * Selecting the "petApplyHouse" tab must start an activity whose data URI has a page query
     * parameter.
     */
    @Test
    fun theApplyHouseTabOpensItsH5Page() {
        val portal = start()
        assertEquals("集市", RegisterManager.getInstance().getRegisterByTag("petApplyHouse").registerData.unSelectData.title)
        portal.selectRegisterTabByTag("petApplyHouse")
        // peekNextStartedActivity leaves the intent in the queue, so the assertion below can still
        // take it with nextStartedActivity.
        waitFor("its page opened", 100) { shadowOf(portal).peekNextStartedActivity()?.data?.getQueryParameter("page") != null }
        assertEquals("pages/market/market-home/market-home", shadowOf(portal).nextStartedActivity.data!!.getQueryParameter("page"))
    }

    /** A feed lamp pushed to house-1's playing live, its lit feed button tapped: the live's view and the lamp's recharge prompt. */
    private fun lampPrompt(): Pair<View, Dialog> {
        // the house's first camera has a stream the platform player can play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1/live/house-1_1"), MediaInfo(60_000, 0))
        // Both helpers run before the home is built, so the live opens already signed in.
        preloadAlerts()
        signInWithStoredToken()
        val root = homeLive().requireView()
        // The room receiver is registered after the live block is shown, so the pushed modal below
        // reaches the live that is playing.
        registerRoomTcpReceiver()
        // A modal push named feed_lamp_sign for house-1, whose offer text is the button tapped
        // later.
        GatewayStub.push(null, CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-1","sockettype":"modal","modalName":"feed_lamp_sign","showTime":5,
            "modalDetailData":{"payKey":"lamp","rechargeKey":"60","payText":"充值60爱心币"}}""")
        // The guide image only becomes visible once the lamp push has been handled.
        waitFor("the feed light shown", 100) { root.findViewById<View>(R.id.pet_tou_wei_guid_img).visibility == View.VISIBLE }
        root.findViewById<View>(R.id.ll_feed).performClick()
        var recharge: Dialog? = null
        waitFor("the lamp's recharge dialog", 100) {
            // lastOrNull picks the most recent dialog that is showing and holds the prompt text,
            // so other dialogs still open, such as preloaded alerts, are passed over.
            recharge = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("快来喂喂流浪猫猫吧!") }
            recharge != null
        }
        return root to recharge!!
    }

    /**
     * Taps the first TextView in the dialog whose text matches exactly; first throws if the dialog
     * has no such view.
     */
    private fun tap(dialog: Dialog, text: String) = textViews(dialog.window!!.decorView).first { it.text.toString() == text }.performClick()

    @Test
    fun aFeedLampOnAPlayingLiveLightsTheFeedButtonWhoseUnpaidRechargeIsToldAndCancelledOffersANewUserTheFeedingDemo() {
        // The cache is initialised before the flag is stored, and both happen before lampPrompt
        // builds the home, so the live reads the flag.
        PetDataCache.init(app)
        PetDataCache.put(MessageConstants.SHOW_LANDING_FEED_KEY, "true") // as a new user's landing leaves it
        val (root, recharge) = lampPrompt()
        // its offer pays the pack; no wallet app on the host pays it, and the user is told
        tap(recharge, "充值60爱心币")
        var told: AlertDialog? = null
        // The cast gives null when the latest dialog is not an AlertDialog, so polling goes on
        // until the notice itself is the latest dialog and is showing.
        waitFor("the unpaid recharge told", 100) { told = ShadowDialog.getLatestDialog() as? AlertDialog; told?.isShowing == true }
        // The notice's text is read from the platform's android.R.id.message view of the alert.
        assertEquals("您的手机未安装支付宝,请安装后继续支付！", told!!.findViewById<TextView>(android.R.id.message).text.toString())
        told!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Closing the notice must leave the recharge prompt open; only its own cancel button
        // closes it.
        assertTrue(recharge.isShowing)
        tap(recharge, "取消")
        // Cancelling with the new-user flag set must lead to the landing demo group being shown in
        // the live's view.
        waitFor("the feeding demo offered", 100) { root.findViewById<View>(R.id.pet_feed_landing_go_group).isShown }
    }

    @Test
    fun aFeedLampRechargePaidInTheWalletStartsTheFeed() {
        val (_, recharge) = lampPrompt()
        // with a wallet app on the device the offer opens its pay page; back in the app, the order is paid
        val wallet = ComponentName("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.Main")
        // Registers the wallet's launcher activity with the package manager, so the app finds the
        // wallet installed and opens its page instead of the notice.
        shadowOf(app.packageManager).addActivityIfNotPresent(wallet)
        shadowOf(app.packageManager).addIntentFilterForActivity(wallet, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        PayAdsActions.setPaid("") // the pack's order carries no pay number
        tap(recharge, "充值60爱心币")
        // Drains the portal's started activities, stopping at the first one aimed at the wallet
        // package; other intents queued before it are taken and dropped.
        waitFor("the wallet's pay page opened", 100) { generateSequence { shadowOf(portalController.get()).nextStartedActivity }.any { it.`package` == wallet.packageName } }
        // Takes the portal off screen and back, as leaving for the wallet and returning would; the
        // paid state is picked up after this resume.
        portalController.pause().stop().restart().resume()
        // the prompt closes and the lamp's feed starts
        waitFor("the feeding shown", 100) { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView) == listOf("正在投喂10g") } }
        assertFalse(recharge.isShowing)
    }

    @Test
    fun theSubscribeTabListsTheHousesISubscribedTo() {
        // Signs in before any subscribe call, so the first answer below runs for the stored
        // session's user.
        signInWithStoredToken()
        // This request carries no token of its own, unlike the one for the other account below.
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","cathouseid":"house-mine"}""")
        // another account's subscription is its own
        GatewayStub.store().putAll(mapOf("account.token:a" to "13912378001", "account.user:13912378001" to hashMapOf<String, Any>("id" to "100001")))
        // The same action under token "a" subscribes the second account, whose user the entries
        // above set up.
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","token":"a","cathouseid":"house-theirs"}""")
        val portal = start()
        recommendLoaded(portal)
        // The subscribe tab is opened only after the recommend feed has loaded.
        portal.findViewById<View>(R.id.tv_tab_subscribe).performClick()
        // Re-finds the subscribe fragment on each call, since it may not exist yet; gives an empty
        // list while there is no fragment or adapter.
        val houses = {
            val adapter = find(portal.supportFragmentManager, PetSubscribeFragment::class.java)?.fetchAdapter()
            (0 until (adapter?.itemCount ?: 0)).map { adapter!!.getBlockData(it)?.catHouseId }
        }
        waitFor("the subscribed house listed", 100) { "house-mine" in houses() }
        // Checked only after house-mine is listed, so the list has loaded and an absent
        // house-theirs means it was left out.
        assertFalse("house-theirs" in houses())
    }

    @Test
    fun coinsReturnedForAFeedPushedToTheLiveOpenTheirPopup() {
        signInWithStoredToken()
        // The shadow of the home's activity records the activities it starts, including the coin
        // popup.
        val home = shadowOf(homeLive().requireActivity())
        // Serves a minimal animation file from the stub store under that path.
        GatewayStub.store()["file:/coin.json"] = """{"v":"5.5.7","fr":30,"ip":0,"op":30,"w":10,"h":10,"layers":[]}"""
        // The animation URL is the stub's URL with its /api path swapped for /coin.json.
        val coinAnimation = GatewayStub.start().replace("/api", "/coin.json")
        tcpNotify("""{"catHouseId":"house-1","sockettype":"feedReturnCoin","title":"投喂返币","confirmButton":"收下","url":"$coinAnimation"}""")
        var popup: Intent? = null
        waitFor("the coin popup opened", 100) {
            // Drains the started intents until one targets the coin popup, or until the queue is
            // empty.
            popup = generateSequence { home.nextStartedActivity }.firstOrNull { it.component?.className == PetFeedBackCoinActivity::class.java.name }
            popup != null
        }
        // The popup is built from the captured intent, so it reads the extras the push produced.
        val page = Robolectric.buildActivity(PetFeedBackCoinActivity::class.java, popup).setup().get()
        assertEquals("投喂返币", page.findViewById<TextView>(R.id.tv_main_title).text.toString())
    }

    @Test
    fun aCatsLevelUpPushedToTheHomeShowsItsGradeSheetOnceTheFeedAlertsCloseOrAtOnceWithNoneUp() {
        // Only the feed has to be loaded; no sign-in is needed for the level-up sheet.
        recommendLoaded(start())
        // Sends a level-up push for house-1 at level 2, whose second level title is the text the
        // sheet is later searched for.
        fun levelUp(title: String) = tcpNotify("""{"modalName":"live_cat_level_medal","catHouseId":"house-1","modalDetailData":{"curLevel":2,"catName":"小橘",
            "intimacyLevels":[{"levelId":"1","levelTitle":"Lv1 相识"},{"levelId":"2","levelTitle":"$title"}]}}""")
        fun sheetShown(title: String) = waitFor("the grade sheet of $title", 100) {
            ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains(title) }
        }
        // while a feed's alerts are up the sheet waits for them to close; with none up it shows at once
        PetFeedStatusManager.getInstance().markPending()
        levelUp("Lv2 好朋友")
        // The showing and dismiss actions are set in that order; the first sheet is looked for
        // only after the dismiss.
        PetFeedStatusManager.getInstance().setAction("wukong.showing")
        PetFeedStatusManager.getInstance().setAction("wukong.dismiss")
        sheetShown("Lv2 好朋友")
        levelUp("Lv2 老朋友")
        sheetShown("Lv2 老朋友")
    }

    @Test
    fun theHomeCoveredByAnotherPageTakesNoPushesAndShownAgainShowsPushedLinesSubscribesAndLoadsMore() {
        // Signs in first, so the live room can subscribe later in the test.
        signInWithStoredToken()
        val live = homeLive()
        val chat = live.requireView().findViewById<RecyclerView>(R.id.rv_chat)
        // The chat's row count is taken before the home is covered.
        val lines = chat.adapter!!.itemCount
        val line = """{"catHouseId":"house-1","sockettype":"message","messageType":2,"id":"m7","userId":"2002","nickname":"路人","message":"喵喵在吃饭"}"""
        // The stop comes before the push, so it arrives while the home is covered.
        portalController.pause().stop() // settings opened over the home
        tcpNotify(line)
        // Runs the main looper one second ahead, so anything the push posted has had time to run
        // before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("the covered home takes no pushes", lines, chat.adapter!!.itemCount)
        // Back on screen, the same line pushed again must add a row.
        portalController.restart().resume()
        tcpNotify(line)
        waitFor("the pushed line in the chat", 100) { chat.adapter!!.itemCount > lines }
        live.requireView().findViewById<View>(R.id.tv_live_subscribe).performClick()
        waitFor("the house subscribed", 100) { ShadowToast.getTextOfLatestToast() == "订阅猫屋成功" }
        // The stub's preload answer must now name house-1, so the subscribe reached the stub and
        // not only the toast.
        assertTrue(GatewayStub.answer("""{"action":"pet.user.app.getSubscribePreloadList"}""").contains("house-1"))
        // Uses the same activity, held by the controller, instead of starting a new one.
        val recommend = recommendLoaded(portalController.get())
        val cards = recommend.fetchAdapter()!!.itemCount
        // Makes the refresh layout load the next page.
        recommend.requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout).autoLoadMore()
        waitFor("the next cards loaded", 100) { recommend.fetchAdapter()!!.itemCount > cards }
        // the card swiped to shows the lines pushed for its house after each cover and back
        recommend.requireView().findViewById<ViewPager2>(R.id.pet_view_page).setCurrentItem(1, false)
        var second: PetLiveBlockFragmentV2? = null
        waitFor("the second card shown", 100) {
            // Both conditions are needed: the house-1 block may still be attached, so only a
            // resumed block showing house-2 counts.
            second = find(recommend.childFragmentManager, PetLiveBlockFragmentV2::class.java) { it.isResumed && it.fetchCurrentBlockData()?.catHouseId == "house-2" }
            second != null
        }
        val rows = second!!.requireView().findViewById<RecyclerView>(R.id.rv_chat)
        // The card's chat must take pushes after each of two cover-and-return cycles, not only
        // after the first.
        repeat(2) {
            portalController.pause().stop()
            portalController.restart().resume()
            // Reads the row count after the resume, so only rows added by this round's push are
            // counted.
            val shown = rows.adapter!!.itemCount
            tcpNotify(line.replace("house-1", "house-2"))
            waitFor("the pushed line on the second card", 100) { rows.adapter!!.itemCount > shown }
        }
    }

    @Test
    fun aNewUserOpeningTheHomeIsSignedInForTheDayAndShownTheCoinsEarned() {
        signInWithStoredToken()
        preloadAlerts()
        // The stub marks the signed-in user as new before the home opens, so opening it signs them
        // in for the day.
        GatewayStub.store()[LivefeedActions.NEW_USER] = true
        PetConfigService.setEarnCoinChecked(false) // the app-wide check an earlier signed-in home of this class made
        start()
        // the home's red packet may show before or after it
        var alert: Dialog? = null
        waitFor("the earn-coin alert", 100) {
            alert = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texts(it.window!!.decorView).contains("OK! 明天继续领") }
            alert != null
        }
        // The alert's texts must be exactly these two, in this order.
        assertEquals(listOf("x10", "OK! 明天继续领"), texts(alert!!.window!!.decorView))
        // After the sign-in the stub holds 110 coins for the user.
        assertEquals(110, GatewayStub.store()["livefeed.coins"])
        // last picks the final TextView with that text, in case the alert holds more than one.
        textViews(alert!!.window!!.decorView).last { it.text.toString() == "OK! 明天继续领" }.performClick()
        waitFor("the alert closed", 100) { !alert!!.isShowing }
    }

    @Test
    fun doubleTappingTheHomeTabShowsItLoadingUntilTheFeedIsReloaded() {
        val portal = start()
        val recommend = recommendLoaded(portal)
        // past the home's first card, a full-screen live
        waitFor("the live resumed", 100) { find(recommend.childFragmentManager, PetLiveBlockFragmentV2::class.java) { it.isResumed } != null }
        val pager = recommend.requireView().findViewById<ViewPager2>(R.id.pet_view_page)
        pager.setCurrentItem(1, false)
        // Walks the view tree depth-first, yielding each view before its children.
        fun views(v: View): Sequence<View> =
            sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())
        // The home tab is the TabItemView that holds the text "首页".
        val homeTab = views(portal.window.decorView).first { it is TabItemView && texts(it).contains("首页") }
        // The touches are timed from now on the uptime clock: down at 0 ms, up at 50, down at 120,
        // up at 170.
        val t = SystemClock.uptimeMillis()
        for ((at, action) in listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 120L to MotionEvent.ACTION_DOWN, 170L to MotionEvent.ACTION_UP)) {
            // Each event uses its own time as both its down time and its event time, at the point
            // (1, 1) with no meta state.
            homeTab.dispatchTouchEvent(MotionEvent.obtain(t + at, t + at, action, 1f, 1f, 0))
        }
        // Checked straight after the touches, before the main looper runs anything.
        assertTrue("the tab shows loading", PetTabConfigConstants.tabChanged)
        waitFor("the feed reloaded and the tab back", 100) { !PetTabConfigConstants.tabChanged }
        // the feed shown, the recommend one, is reloaded from its first card
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun theHomeClosedLeavesNoChatMessageCallbackOfItsFeedBehind() {
        // Reads the manager's private callbacks list by reflection; the reference is taken once
        // and its size is read before and after.
        val callbacks = CatHouseChatManager::class.java.getDeclaredField("callbacks").apply { isAccessible = true }
            .get(CatHouseChatManager.instance) as List<*>
        // The count is taken before the home opens, so callbacks registered by any earlier work
        // are not counted against the home.
        val before = callbacks.size
        recommendLoaded(start())
        // The full stop and destroy must remove every callback the feed added.
        portalController.pause().stop().destroy()
        assertEquals(before, callbacks.size)
    }
}
