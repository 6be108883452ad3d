/*
 * Opens cat-house live rooms in a Robolectric run and checks what the user sees: views, started
 * activities, dialogs, toasts and coin balances. openLiveRoom routes a link through a plain host
 * activity, builds PetSingleLiveActivity from the captured intent, finds the feed and its live
 * block through the fragment tree, then registers the room's TCP receiver. Tests then drive the
 * room through GatewayStub pushes and gateway answers, through clicks, and through the roomLife
 * controller's lifecycle steps. Gateway store entries, WxShareUtil's api field,
 * PetFeedManager.isFeedLocked and the default uncaught-exception handler are process-wide, so
 * tests set them before opening a room and put back the ones they change in finally blocks.
 */
package com.hello.pet.livefeed

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.KeyEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.livefeed.widget.PetBlockModalAlertWidget
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.router.HelloRouter
import com.hello.game.container.GameContainerActivity
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.LivefeedActions
import com.hello.pet.livefeed.activity.PetFeedBackCoinActivity
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
import com.cytavel.atlas.business.portal.PortalActivity
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.mall.PetECNormalLiveBlockFragment
import com.hello.pet.livefeed.receiver.CatHouseTCPReceiver
import com.hello.pet.livefeed.widget.PetLiveTagTextView
import com.hello.pet.support.share.WxShareUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.hello.pet.testing.gatewayAction
import com.hello.pet.testing.preloadAlerts
import com.pet.virtual.main.PetUserCenterActivity
import com.hello.pet.testing.registerRoomTcpReceiver
import com.hello.pet.testing.openPushChannel
import com.hello.pet.testing.signInThroughGateway
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.waitFor
import org.json.JSONObject
import org.libpag.PAGImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** A cat-house link opens that house's live room; pushed (TCP) messages and gifts reach its modules. */
@RunWith(RobolectricTestRunner::class)
class PetSingleLiveTest {

    /**
     * Searches the fragment tree depth first and returns the first fragment of [type] that [ok]
     * accepts. A fragment is tested before its own children. The predicate only ever sees
     * instances of [type], so it can read T's members, such as whether the fragment's view exists
     * yet.
     */
    private fun <T : Fragment> find(fm: FragmentManager, type: Class<T>, ok: (T) -> Boolean = { true }): T? {
        for (f in fm.fragments) {
            // isInstance comes first, so cast cannot throw here, and ok receives an already-typed
            // fragment.
            if (type.isInstance(f) && ok(type.cast(f))) return type.cast(f)
            // Children are searched only under added fragments, because AndroidX throws when
            // childFragmentManager is read on a fragment that is not attached. A miss in one
            // subtree returns null and the loop goes on to the next sibling.
            if (f.isAdded) find(f.childFragmentManager, type, ok)?.let { return it }
        }
        // Null means nothing matched yet. Callers wrap find in waitFor, so a fragment that is
        // still being added is simply looked for again.
        return null
    }

    /**
     * The Robolectric application. It serves the privacy flag, database init and named
     * preferences, and shadowOf(app) reads activity starts from every context.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set only by openLiveRoom. Tests that pause or resume the room must open it with that helper
     * first. ecLiveLinkOpensThatLiveShoppingRoom builds its own controller and leaves this unset.
     */
    private lateinit var roomLife: ActivityController<PetSingleLiveActivity>

    /** Opens house [id]'s live room through its `/pet/secondflow` link; returns its live block. */
    private fun openLiveRoom(id: String): PetLiveBlockFragmentV2 {
        // Privacy consent and the user-privacy callback run before any activity is built, so the
        // app's privacy-gated setup is already done when the room starts.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        HLEnvironmentManagerModule.initDatabase(app)
        // Started before routing, so every gateway call the room makes while loading gets an
        // answer.
        GatewayStub.start()
        // A bare activity used only as the router's context. Robolectric records the intents it
        // starts instead of launching them.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(host, "/pet/secondflow").putExtra("cathouseId", id).start()
        // nextStartedActivity removes the routed intent from the host's queue. This intent carries
        // the cathouseId extra that the room reads.
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetSingleLiveActivity::class.java.name, started.component?.className)

        // Building from the routed intent passes the same extras to PetSingleLiveActivity. setup()
        // takes it through create, start, resume and visible, and the controller is kept in
        // roomLife for later lifecycle steps.
        roomLife = Robolectric.buildActivity(PetSingleLiveActivity::class.java, started).setup()
        val room = roomLife.get()
        var feed: PetRecommendFragment? = null
        // The feed counts as loaded once its adapter has at least one block. A missing fragment or
        // adapter counts as zero items.
        waitFor("the house's feed loaded", 0) {
            feed = find(room.supportFragmentManager, PetRecommendFragment::class.java)
            (feed?.fetchAdapter()?.itemCount ?: 0) > 0
        }
        // The first block must belong to the requested house. This proves the extra reached the
        // data request, not only the activity.
        assertEquals(id, feed!!.fetchAdapter()!!.getBlockData(0)?.catHouseId)
        var live: PetLiveBlockFragmentV2? = null
        waitFor("its live block shown", 0) {
            // Only a live block whose view exists is accepted, because a fragment can be in the
            // manager before onCreateView has run, and every caller calls requireView on the
            // result.
            live = find(feed!!.childFragmentManager, PetLiveBlockFragmentV2::class.java) { it.view != null }
            live != null
        }
        // Registered after the room is up, so later tcpNotify calls reach its receiver.
        registerRoomTcpReceiver()
        return live!!
    }

    /** What the pet server pushes by itself (TCP) to everyone in the room, over a signed-in app's long connection. */
    private fun tcpNotify(code: String, body: String) = GatewayStub.push(null, code, body)

    /**
     * Collects the text of every TextView under [v], in depth-first child order. EditText and
     * Button are TextViews, so their text is included as well. Views that are neither yield
     * nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts item [position] of [rv]'s adapter shows. */
    private fun itemTexts(rv: RecyclerView, position: Int): List<String> {
        // A fresh holder is created and bound rather than the one on screen. This reads any
        // position, even one that is not laid out, but it shows only what binding produces.
        val adapter = rv.adapter!!
        val holder = adapter.createViewHolder(rv, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return texts(holder.itemView)
    }

    /**
     * Reads the signed-in user's coin balance straight from the gateway's data.general. Tests take
     * it before and after an action. For example, a gift costing 3 from a balance of 20 must leave
     * 17.
     */
    private fun coins(): Int = JSONObject(GatewayStub.answer("""{"action":"pet.user.app.getUserCoinInfo"}"""))
        .getJSONObject("data").getInt("general")

    @Test
    fun secondFlowLinkOpensTheLiveRoomOfThatCatHouseWhichTakesItsPushesAgainAfterTheHomeKey() {
        // Signing in comes before openLiveRoom, so the room loads as a signed-in user.
        signInWithStoredToken()
        val live = openLiveRoom("house-42")
        // the live block plays the house's stream through its video module's player
        assertTrue(live.fetchPlayControl() != null)
        // The block's data is for the house the link named, not only the feed's first entry.
        assertEquals("house-42", live.fetchCurrentBlockData()?.catHouseId)
        // a coin popup taken (the room paused under it), the home key and back: a pushed line shows, a coin push opens one popup
        feedReturnPushStarts("house-42")
        // A plain pause and resume, like returning from the coin popup taken just above.
        roomLife.pause().resume()
        // Pause then stop, followed by restart and resume, is the lifecycle the home key and a
        // return to the app produce.
        roomLife.pause().stop()
        roomLife.restart().resume()
        // After restart, a chat push still arrives, which shows the room takes pushes again.
        pushedChatRow(live, "house-42")
        // Counts only popup starts among all the activities started, so exactly one popup must
        // open, not one per lifecycle pass.
        assertEquals(1, feedReturnPushStarts("house-42").count { it == PetFeedBackCoinActivity::class.java.name })
    }

    /** The chat row of a line user 2002 ("路人") pushes (with [more] fields) into house [id]'s room, bound as the chat shows it. */
    private fun pushedChatRow(live: PetLiveBlockFragmentV2, id: String, more: String = ""): PetLiveTagTextView {
        // The chat list's size before the push lets the wait spot the new row.
        val chat = live.requireView().findViewById<RecyclerView>(R.id.rv_chat)
        val before = chat.adapter!!.itemCount
        // [more] is spliced in before the closing brace, so it must begin with a comma. For
        // example, ","feedCount":12 gives ..."message":"喵喵在吃饭","feedCount":12}.
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"$id","sockettype":"message",
            "messageType":2,"id":"m7","userId":"2002","nickname":"路人","message":"喵喵在吃饭"$more}""")
        // The wait ends once at least one row has been added.
        waitFor("the pushed line in the chat", 0) { chat.adapter!!.itemCount > before }
        val adapter = chat.adapter!!
        // The pushed line is taken to be the last row. A fresh holder is bound at that position so
        // the row's spans come out as the chat builds them.
        val holder = adapter.createViewHolder(chat, adapter.getItemViewType(adapter.itemCount - 1))
        adapter.bindViewHolder(holder, adapter.itemCount - 1)
        // The generic findViewById returns the tv_msg view typed as the declared
        // PetLiveTagTextView.
        return holder.itemView.findViewById(R.id.tv_msg)
    }

    @Test
    fun tappingAChattersNicknameOpensTheirUserPage() {
        signInWithStoredToken()
        val live = openLiveRoom("house-nick")
        val row = pushedChatRow(live, "house-nick")
        // The row's text is a Spanned. Its clickable parts are spans, not separate views.
        val text = row.text as Spanned
        val at = text.indexOf("路人")
        // single() fails when no clickable span, or more than one, covers the nickname's first
        // character. This pins the tap to exactly one target.
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(row)
        // The span starts the user page from the room's activity, so that shadow's queue holds the
        // intent.
        val next = shadowOf(live.requireActivity()).nextStartedActivity
        // The failure message is the data string itself. The link must carry both the user page
        // path and the chatter's id 2002.
        assertTrue(next.dataString, "/pet/minePage" in next.dataString.orEmpty() && "2002" in next.dataString.orEmpty())
        // the link's page is that user's, seen as a guest
        val page = Robolectric.buildActivity(PetUserCenterActivity::class.java, next).setup().visible().get()
        // Uses the testing package's texts helper on the page's whole window.
        waitFor("the chatter's page", 0) { "关注TA" in com.hello.pet.testing.texts(page.window.decorView) }
    }

    @Test
    fun longPressOnAChatLineOpensTheReportOfThatChatter() {
        signInWithStoredToken() // the report page is for a signed-in user
        // Called before the room opens, so the alerts are ready when the long-press menu appears.
        preloadAlerts()
        val live = openLiveRoom("house-report")
        // A long click on the message view opens the row's action dialog, and tapInDialog picks
        // the report entry.
        pushedChatRow(live, "house-report").performLongClick()
        tapInDialog("举报")
        val room = shadowOf(live.requireActivity())
        // peek waits without using up the intent. The next line then takes it.
        waitFor("the report page", 0) { room.peekNextStartedActivity() != null }
        val page = room.nextStartedActivity.dataString.orEmpty()
        // The report parameters sit inside an encoded inner link, so their equals signs appear as
        // %3D. The chatter's user id and the message id m7 must both be present.
        assertTrue(page, "report-suggestion" in page && "reportedId%3D2002" in page && "reportSourceId%3Dm7" in page)
    }

    @Test
    fun tappingAChattersFeedingBadgeShowsTheirFeedingStats() {
        signInWithStoredToken()
        preloadAlerts()
        val live = openLiveRoom("house-badge")
        // Adds the feed count to the pushed line, so the row is drawn with its badge.
        val row = pushedChatRow(live, "house-badge", ""","feedCount":12""")
        (row.text as Spanned).getSpans(0, 1, ClickableSpan::class.java).single().onClick(row)
        // The sheet is found by one of its TextViews showing exactly 12, the pushed feed count.
        waitFor("the stats sheet", 0) { ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) }?.contains("12") == true }
    }

    /** Taps the picture of a line pushed into house [id]'s room with [media]; returns its share sheet once shown. */
    private fun openPictureSheet(live: PetLiveBlockFragmentV2, id: String, media: String): android.app.Dialog {
        // [media] is spliced in as raw JSON, so callers pass an object literal such as
        // {"type":1,"url":"..."}.
        val row = pushedChatRow(live, id, ""","mediaInfo":$media""")
        val text = row.text as Spanned
        // The picture's tap target is the span over the message text, so the click is sent through
        // that span.
        val at = text.indexOf("喵喵在吃饭")
        text.getSpans(at, at + 1, ClickableSpan::class.java).single().onClick(row)
        // The sheet counts as shown once its publish target is visible in the latest dialog. An
        // earlier dialog without that view does not satisfy the wait.
        waitFor("the picture's sheet", 0) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.pet_friend_img)?.isShown == true }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun tappingAPictureInTheChatOpensItsSheetThatPublishesItToTheCircle() {
        signInWithStoredToken() // publishing is for a signed-in user
        val live = openLiveRoom("house-pic")
        // The picture URL reuses the gateway's own host, replacing /api with a chat image path, so
        // the image request goes to a server the run can reach.
        val picture = GatewayStub.url().replace("/api", "/chat/m7.png")
        openPictureSheet(live, "house-pic", """{"type":1,"url":"$picture"}""").findViewById<View>(R.id.pet_friend_img).performClick()
        // The started link encodes its parameters, so it is decoded before the house id and
        // picture URL are searched for.
        val page = Uri.decode(shadowOf(live.requireActivity()).nextStartedActivity.dataString.orEmpty())
        assertTrue(page, "/pet/publish" in page && "house-pic" in page && picture in page)
    }

    @Test
    fun pictureSheetShowsItsFourTargetsAndItsWeChatFriendTargetGoesOnToWeChat() {
        signInWithStoredToken() // sharing is for a signed-in user
        val live = openLiveRoom("house-pic-share")
        val picture = GatewayStub.url().replace("/api", "/chat/m8.png")
        val sheet = openPictureSheet(live, "house-pic-share", """{"type":1,"url":"$picture","cover":"$picture"}""")
        // The order matters: targets[0] is the WeChat-friend target that is clicked below.
        val targets = listOf(R.id.share_to_friend_img, R.id.pet_friend_img, R.id.share_to_group_chat_img, R.id.save_to_local_img)
            .map { sheet.findViewById<ImageView>(it) }
        // Each target must have a non-zero size, so hidden or collapsed targets fail here rather
        // than passing the drawable check.
        waitFor("the targets laid out", 0) { targets.all { it.width > 0 && it.height > 0 } }
        // The failure message names the view's resource entry, so the missing target is
        // identified.
        targets.forEach { assertTrue(it.resources.getResourceEntryName(it.id), it.drawable != null) }
        // the friend share waits for the picture's cover, then hands it to WeChat's SDK (here: WeChat not installed)
        waitFor("the picture shown", 0) { sheet.findViewById<ImageView>(R.id.iv_share_icon).drawable != null }
        targets[0].performClick()
        // With WeChat missing on the host, the share ends in this toast rather than a request.
        waitFor("WeChat's absence told", 0) { ShadowToast.getTextOfLatestToast() == "您还未安装微信客户端" }
    }

    @Test
    fun shareButtonSendsTheHouseToAWeChatFriendWithItsCover() {
        signInWithStoredToken() // sharing is for a signed-in user
        preloadAlerts()
        val live = openLiveRoom("house-share")
        // The share card needs the house's detail, so the button is not pressed before it loads.
        waitFor("the house's detail", 0) { live.fetchCurrentBlockData()?.catHouseDetail != null }
        // WeChat's SDK as if the app were installed: it keeps the cards handed to it
        val sent = mutableListOf<SendMessageToWX.Req>()
        // Read and written with a null receiver, so api is a static field of WxShareUtil.
        // Reflection is needed to swap it.
        val api = WxShareUtil::class.java.getDeclaredField("api").apply { isAccessible = true }
        // A dynamic proxy implements IWXAPI. Each sendReq argument is recorded.
        api.set(null, Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as SendMessageToWX.Req)
            // Every Boolean-returning method answers true. This covers the installed check and
            // sendReq's success, so the share goes ahead. Other methods return null.
            if (m.returnType == Boolean::class.javaPrimitiveType) true else null
        })
        // The finally block clears the static field even if the wait fails, so later tests do not
        // share this proxy.
        try {
            live.requireView().findViewById<View>(R.id.ll_share_earn_money).performClick()
            tapInDialog("微信好友")
            // the card goes to WeChat's SDK once the house's cover is loaded, with the share settings' title and link
            waitFor("the card handed to WeChat", 0) { sent.isNotEmpty() }
        } finally {
            api.set(null, null)
        }
        // Title and link come from the first recorded request, that is, the first card handed to
        // the SDK.
        assertEquals("来看看街猫的直播吧", sent[0].message.title)
        val link = (sent[0].message.mediaObject as WXWebpageObject).webpageUrl
        // Only the link's prefix is checked, because the sharer's id follows it.
        assertTrue(link, link.startsWith("https://m.pet.example/share/index.html?shareUserId="))
    }

    @Test
    fun groupEntryOfAHouseWithAGroupOpensTheGroupsPage() {
        signInWithStoredToken()
        // Binds group 1001 to this house in the gateway before the room opens, so the room's first
        // load finds the group.
        GatewayStub.answer("""{"action":"pet.social.app.im.group.cathouse.bind","userId":"0","groupId":"1001","catHouseId":"house-group"}""")
        val live = openLiveRoom("house-group")
        val root = live.requireView()
        // The entry shows the group once its avatar text is set.
        waitFor("the group in the entry", 0) { root.findViewById<TextView>(R.id.tv_group_avatar).text == "猫" }
        root.findViewById<View>(R.id.ll_go_group_chat).performClick()
        val room = shadowOf(live.requireActivity())
        waitFor("the group's page", 0) { room.peekNextStartedActivity() != null }
        // The group page receives the bound group's id as an extra.
        assertEquals("1001", room.nextStartedActivity.getStringExtra("groupId"))
    }

    /** Signs in through the gateway (its login pages' actions) as [phone] and opens the login's push channel; returns the login's data. */
    private fun signInAs(phone: String): JSONObject = signInThroughGateway(phone).also { openPushChannel() }

    @Test
    fun rewardIconBringsTheGiftBoardWhoseGiftsLineNamesItsSenderAndGift() {
        // The sign-in phone ends in 1235, and the gift line asserted below expects the sender name
        // with those same digits.
        signInAs("13800001235")
        val live = openLiveRoom("house-gift")
        // the house's reward round, pushed folded: its icon shows
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-gift","sockettype":"modal",
            "modalName":"live_feed_brother_reward_new","modalDetailData":{"liveRondaId":"house-gift","openStatus":1}}""")
        val icon = live.requireView().findViewById<View>(R.id.iv_reward_static_icon)
        // Visibility alone is not enough. The icon must also be laid out with art before it is
        // tapped.
        waitFor("the reward icon", 0) { icon.visibility == View.VISIBLE }
        waitFor("the reward icon drawn", 100) { drawn(icon) }
        icon.performClick()
        val gifts = live.requireView().findViewById<RecyclerView>(R.id.rcv_gift)
        // The board's adapter holds three gifts, and the first one's row shows this name.
        waitFor("the gift board filled", 0) { gifts.adapter!!.itemCount == 3 }
        assertTrue(itemTexts(gifts, 0).contains("小鱼干"))

        // The balance is taken before the gift so the exact cost can be checked.
        val before = coins()
        // the board opens at the end of its PAG animation (a remote file the host cannot reach: placeholder art)
        var item: View? = null
        // The first row's holder exists only once the board is open and laid out, which happens
        // after its animation.
        waitFor("the gift board open", 100) {
            item = gifts.findViewHolderForAdapterPosition(0)?.itemView
            item != null
        }
        // the board spans the room, wider than the reward icon, its gift's name on its own ground
        val board = live.requireView().findViewById<View>(R.id.cl_gift_all_view)
        // The board must be wider than the reward icon.
        assertTrue(board.width > live.requireView().findViewById<View>(R.id.iv_reward_icon).width)
        val name = item!!.findViewById<TextView>(R.id.item_tv_gift_name)
        // The board's background must be a ColorDrawable whose color differs from the gift name's
        // text color, so the name stays readable.
        assertTrue((board.background as ColorDrawable).color != name.currentTextColor)
        // its header reads: the house's name and 打赏主播 side by side, not drawn over each other
        fun box(id: Int) = board.findViewById<TextView>(id).let { v -> IntArray(2).also(v::getLocationInWindow).let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) } }
        assertEquals("打赏主播", board.findViewById<TextView>(R.id.tv_clean_title).text.toString())
        // The name must have width, and the two header texts must not overlap.
        assertTrue(box(R.id.tv_user_name).width() > 0 && !Rect.intersects(box(R.id.tv_user_name), box(R.id.tv_clean_title)))
        item!!.performClick() // picks the gift
        item!!.performClick() // gives one
        // One gift costs 3 coins, for example 20 before and 17 after.
        waitFor("the gift paid", 0) { coins() == before - 3 }
        // Moves the main looper's clock four seconds ahead, past the three-second delay, so the
        // delayed gift line is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)) // the gift line goes out after 3 s
        val chat = live.requireView().findViewById<RecyclerView>(R.id.rv_chat)
        // Every chat row is bound and searched, because the gift line need not be the last row.
        waitFor("the gift line pushed into the room's chat", 0) {
            (0 until chat.adapter!!.itemCount).any { i -> itemTexts(chat, i).any { "喵友1235 送出小鱼干" in it } }
        }
        // one more with too few coins: the recharge sheet, and nothing thrown
        preloadAlerts()
        // Two coins is below the price of 3, so the next gift must lead to the recharge sheet.
        GatewayStub.store()["livefeed.coins"] = 2 // too few for one more (given back below)
        val thrown = mutableListOf<Throwable>()
        // Any throwable that reaches the default handler during the tap is collected instead of
        // ending the run.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> thrown.add(e) }
        try {
            gifts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
            waitFor("the recharge sheet", 0) { ShadowDialog.getLatestDialog()?.let { it.isShowing && "充值60爱心币 6元" in texts(it.window!!.decorView) } == true }
        } finally {
            // The saved handler and the expected balance of before minus 3 are put back even when
            // the wait fails.
            Thread.setDefaultUncaughtExceptionHandler(handler)
            GatewayStub.store()["livefeed.coins"] = before - 3
        }
        // Compared against an empty list, so a failure prints whatever was thrown.
        assertEquals(emptyList<Throwable>(), thrown)
        // the board closed (its closing animation over), the reward icon is back to show and reopen it
        val close = live.requireView().findViewById<View>(R.id.iv_reward_close)
        // The close control must be visible and drawn before it is tapped.
        assertTrue(drawn(close))
        close.performClick()
        val closing = live.requireView().findViewById<View>(R.id.content_hide_pag)
        // The board and its closing animation view must both be gone, and the icon drawn again,
        // before the reopen.
        waitFor("the reward icon back", 100) { board.visibility == View.GONE && closing.visibility == View.GONE && drawn(icon) }
        // Real sleep, not looper time, because the icon's tap throttle follows real time. 600 ms
        // would sit right at the limit.
        Thread.sleep(600) // the icon takes one tap per 600 ms (real time)
        icon.performClick()
        // A tap on the icon reopens the board.
        waitFor("the gift board open again", 100) { board.visibility == View.VISIBLE }
    }

    @Test
    fun aGiftGivenJustBeforeAnotherIsPickedStillHasItsLineInTheChat() {
        // A different phone from the earlier gift test, so the expected sender name, ending in
        // 1236, differs.
        signInAs("13800001236")
        val live = openLiveRoom("house-gift2")
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-gift2","sockettype":"modal",
            "modalName":"live_feed_brother_reward_new","modalDetailData":{"liveRondaId":"house-gift2","openStatus":1}}""")
        val icon = live.requireView().findViewById<View>(R.id.iv_reward_static_icon)
        waitFor("the reward icon", 0) { icon.visibility == View.VISIBLE }
        waitFor("the reward icon drawn", 100) { drawn(icon) }
        icon.performClick()
        val gifts = live.requireView().findViewById<RecyclerView>(R.id.rcv_gift)
        // The second row's holder shows the board is open with at least two gifts laid out.
        waitFor("the gift board open", 100) { gifts.findViewHolderForAdapterPosition(1) != null }
        val before = coins()
        gifts.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // picks the first gift
        gifts.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // gives one
        // The gift is paid, costing 3, before the second gift is picked.
        waitFor("the gift paid", 0) { coins() == before - 3 }
        // the second gift picked before the first one's line went out (3 s after its last tap)
        gifts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Only 200 ms of looper time passes, well short of three seconds, yet the first gift's
        // line must still arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val chat = live.requireView().findViewById<RecyclerView>(R.id.rv_chat)
        // The first gift's name must appear with this sender, so picking another gift does not
        // drop the pending line.
        waitFor("the first gift's line pushed into the room's chat", 0) {
            (0 until chat.adapter!!.itemCount).any { i -> itemTexts(chat, i).any { "喵友1236 送出小鱼干" in it } }
        }
    }

    /** [v] shows a user something to tap: laid out, with its picture or placeholder art. */
    private fun drawn(v: View) = v.isShown && v.width > 0 && ((v as ImageView).drawable ?: v.background) != null

    @Test
    fun feedReturnCoinPushedOverTcpWithTheRoomOverTheHomeOpensOneCoinPopup() {
        signInWithStoredToken()
        // Privacy and the gateway are set up here as well, because the home is built before
        // openLiveRoom runs.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        GatewayStub.start()
        val home = Robolectric.buildActivity(PortalActivity::class.java).setup()
        // The home must show its own live block, so two rooms' receivers exist when the push
        // arrives.
        waitFor("the home's live block", 100) { find(home.get().supportFragmentManager, PetLiveBlockFragmentV2::class.java) { it.view != null } != null }
        // The home is paused, as it is under an activity opened on top of it.
        home.pause() // the room opens over the home
        openLiveRoom("house-coin")
        // Exactly one popup, even though both the home's block and the room exist.
        assertEquals(1, feedReturnPushStarts("house-coin").count { it == PetFeedBackCoinActivity::class.java.name })
    }

    /** Pushes house [id] one feed return; returns the activities started by the time its coin popup and what follows it ran. */
    private fun feedReturnPushStarts(id: String): List<String?> {
        // Drains every activity start already recorded app-wide, so the returned list holds only
        // starts that follow this push. The loop has no body.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // The feed-return push carries 5 coins for house [id].
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"$id","sockettype":"feedReturnCoin","coinNum":5}""")
        val started = mutableListOf<String?>()
        // generateSequence stops at the first null, that is, when the queue is empty. An intent
        // without a component adds a null name.
        fun takeStarted() = started.addAll(generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className })
        // Each poll collects the starts so far until the popup is among them.
        waitFor("the coin popup", 100) { takeStarted(); PetFeedBackCoinActivity::class.java.name in started }
        // Runs the main looper's remaining tasks, then collects again, so starts that follow the
        // popup are counted too. For example, a second popup would make the count 2.
        shadowOf(Looper.getMainLooper()).idle()
        takeStarted()
        return started
    }

    @Test
    fun monthCardEntranceOfTheRoomOpensTheCardPurchase() {
        // No sign-in here. The room opens as a guest.
        val live = openLiveRoom("house-card")
        val pager = live.requireView().findViewById<ViewPager>(R.id.pet_market_viewpager)
        // The entrance counts as shown once the pager is visible with exactly one page.
        waitFor("the month-card entrance shown", 100) { pager.visibility == View.VISIBLE && pager.adapter?.count == 1 }
        // The search from the pager reaches the page's image, which is the tap target.
        pager.findViewById<View>(R.id.pet_market_live_iv).performClick()
        waitFor("the card purchase sheet", 0) {
            // The purchase dialog is looked for among the activity's fragments, so it is a dialog
            // fragment, not a plain dialog.
            find(live.requireActivity().supportFragmentManager, PetPayCardDialog::class.java) != null
        }
    }

    @Test
    fun anchorLiveStartedInTheHouseShowsItsRewardPanelInTheFullWindowUntilItCloses() {
        signInWithStoredToken()
        val live = openLiveRoom("house-anchor")
        // another user goes live in this house: the server pushes its start to the room
        val id = JSONObject(GatewayStub.answer("""{"action":"pet.user.app.live.createOpenLive","userId":"anchor-1",
            "businessId":"house-anchor","roomName":"猫猫侠"}""")).getJSONObject("data").getString("id")
        val root = live.requireView()
        var fullWindow: View? = null
        // also() keeps the small window's view, and the wait ends once that view exists.
        waitFor("the anchor's small window", 0) { root.findViewById<View>(R.id.iv_small_full_window).also { fullWindow = it } != null }
        val panel = root.findViewById<ViewGroup>(R.id.fl_live_reward_view_group)
        val gifts = panel.findViewById<RecyclerView>(R.id.rcv_gift)
        waitFor("the anchor's reward panel loaded", 0) { gifts.adapter?.itemCount == 3 }
        // The panel's first child stays hidden while the cat's stream fills the room.
        assertTrue(panel.getChildAt(0).visibility != View.VISIBLE) // the cat's live is the full window
        fullWindow!!.performClick()
        // After the small window is tapped, the panel's first child shows.
        waitFor("the reward panel shown with the anchor's full window", 0) { panel.getChildAt(0).visibility == View.VISIBLE }
        assertTrue(texts(panel).contains("猫猫侠"))
        // The second gift's row shows this name.
        assertTrue(itemTexts(gifts, 1).contains("猫罐头"))
        // a coin popup taken while the live shows (the room paused and resumed), one feed-return push opens one more
        roomLife.pause().resume()
        // Comparing the whole list, not a count, means the popup must be the only activity
        // started.
        assertEquals(listOf(PetFeedBackCoinActivity::class.java.name), feedReturnPushStarts("house-anchor"))
        // Closing the live in the gateway gets its end pushed to the room, and the toast names the
        // live's room.
        GatewayStub.answer("""{"action":"pet.user.app.live.closeUserLive","id":"$id"}""")
        waitFor("the live's end told", 0) { ShadowToast.getTextOfLatestToast() == "猫猫侠已结束直播" }
        // Once the live has ended, its full window is no longer shown.
        assertTrue(!fullWindow!!.isShown)
        assertEquals(listOf(PetFeedBackCoinActivity::class.java.name), feedReturnPushStarts("house-anchor"))
        // back in the room after the live, one feed-return push opens one coin popup
        roomLife.pause().resume()
        // After another pause and resume, one push still opens exactly one popup.
        assertEquals(listOf(PetFeedBackCoinActivity::class.java.name), feedReturnPushStarts("house-anchor"))
    }

    @Test
    fun anchorOfAUserLiveInTheRoomShowsItsViewersAndIsFollowedFromItsFullWindow() {
        signInWithStoredToken()
        // Stores user id 1001 in the named preferences. The relationship query below uses the same
        // id as the follower.
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        val live = openLiveRoom("house-star")
        // A liveRoom push with status 1 for anchor-2 starts the anchor's live in this house.
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-star","sockettype":"liveRoom",
            "id":"live-star","status":1,"anchorId":"anchor-2","roomName":"橘猫主播"}""")
        val root = live.requireView()
        var fullWindow: View? = null
        waitFor("the anchor's small window", 0) { root.findViewById<View>(R.id.iv_small_full_window).also { fullWindow = it } != null }
        fullWindow!!.performClick()
        val anchor = root.findViewById<ViewGroup>(R.id.cl_subscribe_view_group)
        waitFor("the anchor's bar", 0) { anchor.isShown && texts(anchor).contains("橘猫主播") }
        // An onopen push with 5 online users must show up as the viewer count in the chat area.
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-star","sockettype":"onopen","onlineUser":5}""")
        waitFor("its viewers", 0) { texts(root.findViewById(R.id.group_chat_view_group)).contains("5人在看") }
        val follow = anchor.findViewById<View>(R.id.rl_user_live_subscribe_follow)
        follow.performClick()
        // Asks the gateway about 1001 following anchor-2 and waits until the answer carries code
        // 20.
        waitFor("the anchor followed", 0) {
            GatewayStub.answer("""{"action":"pet.social.app.user.getRelationshipStatus","userId":"1001","followeeUserId":"anchor-2"}""")
                .contains("\"code\":20")
        }
        // Once the follow goes through, the follow button is hidden.
        waitFor("the follow button gone", 0) { follow.visibility == View.GONE }
    }

    @Test
    fun subscribeBarShowsTheHouseAndItsButtonSubscribesIt() {
        signInWithStoredToken()
        val root = openLiveRoom("house-sub").requireView()
        // The bar's name text must equal the string expected for this house id.
        waitFor("the house in the subscribe bar", 0) { root.findViewById<TextView>(R.id.tv_cat_house_name).text == "猫屋 house-sub" }
        val button = root.findViewById<View>(R.id.tv_live_subscribe)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        waitFor("the house subscribed", 0) {
            // Subscribing is checked in the gateway's preload list, not only in the view.
            GatewayStub.answer("""{"action":"pet.user.app.getSubscribePreloadList"}""").contains("house-sub")
        }
        // Once the subscription goes through, the subscribe button is hidden.
        waitFor("the button gone", 0) { button.visibility == View.GONE }
    }

    @Test
    fun subscribeTipPushedOverTcpShowsInTheSubscribeBar() {
        signInWithStoredToken()
        val root = openLiveRoom("house-tip").requireView()
        // The pushed title must appear as-is in the subscribe bar's hint.
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE,
            """{"catHouseId":"house-tip","sockettype":"subscribeCatHouseTip","title":"订阅后猫咪出现会提醒你"}""")
        val hint = root.findViewById<TextView>(R.id.tv_tcp_hint_subscribe_text)
        waitFor("the tip in the subscribe bar", 0) { hint.text == "订阅后猫咪出现会提醒你" }
    }

    @Test
    fun cameraButtonSwitchesTheRoomToTheHousesNextCamera() {
        // the house's cameras (as the gateway stand-in links them) play on the host: a stream that
        // fails to play makes the room switch to the next camera by itself
        for (i in 1..3) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("rtmp://127.0.0.1/live/house-cam_$i"), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val live = openLiveRoom("house-cam")
        // The room starts on the first camera's stream.
        waitFor("the first camera's stream", 0) { live.fetchCurrentBlockData()?.streamLink?.endsWith("house-cam_1") == true }
        val camera = live.requireView().findViewById<View>(R.id.ll_change_camera)
        // The click is sent only once the button has a listener, so it is not lost.
        waitFor("the camera button set up", 0) { camera.hasOnClickListeners() }
        camera.performClick()
        waitFor("the next camera's stream", 0) { live.fetchCurrentBlockData()?.streamLink?.endsWith("house-cam_2") == true }
        // The stream index matches the link's suffix: the _2 stream has index 2.
        assertEquals(2, live.fetchCurrentBlockData()?.streamIndex)
    }

    @Test
    fun muteButtonMutesTheHousesSound() {
        // No sign-in here. The mute control works for a guest.
        val root = openLiveRoom("house-mute").requireView()
        val mute = root.findViewById<ImageView>(R.id.iv_audio_control)
        waitFor("the sound button shown", 0) { mute.isShown }
        mute.performClick()
        // The icon changes at once on click, so no wait is needed before this check.
        assertEquals(R.drawable.pet_live_audio_slice_icon, shadowOf(mute.drawable).createdFromResId)
        waitFor("the house muted", 0) {
            // The mute must also reach the gateway, which reports the house as muted.
            GatewayStub.answer("""{"action":"pet.user.app.home.getCatHouseLiteInfo","id":"house-mute"}""").contains("\"isMuted\":true")
        }
    }

    @Test
    fun houseUnderMaintenanceShowsItsMaintenanceStateInsteadOfTheStream() {
        // A maintenance flag keyed by the house id is set before the room opens, so its first load
        // sees it.
        GatewayStub.store()["livefeed.maintenance.house-fix"] = true
        val live = openLiveRoom("house-fix")
        val maintain = live.requireView().findViewById<View>(R.id.ll_maintain_layout)
        waitFor("the maintenance state", 0) { maintain.visibility == View.VISIBLE }
        // != true also passes when there is no play control at all.
        assertTrue(live.fetchPlayControl()?.isPlaying() != true)
    }

    @Test
    fun chatInputSendsTheTypedMessageIntoTheRoomsChatWithMyName() {
        signInAs("13800001236")
        val root = openLiveRoom("house-say").requireView()
        // The comment entry opens the input dialog, and the message is typed there.
        root.findViewById<View>(R.id.tv_comment).performClick()
        waitFor("the chat input", 0) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val input = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.et_send_message)
        input.setText("猫猫好可爱")
        // Only the key-down Enter event is sent.
        input.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val chat = root.findViewById<RecyclerView>(R.id.rv_chat)
        // The row must hold both the typed text and the sender name of this sign-in.
        waitFor("the message pushed back into the room's chat", 0) {
            (0 until chat.adapter!!.itemCount).any { i -> itemTexts(chat, i).any { "猫猫好可爱" in it && "喵友1236" in it } }
        }
    }

    @Test
    fun modalPushedOverTcpShowsItsTemplateInTheRoomUntilItsShowTimeEnds() {
        signInWithStoredToken()
        preloadAlerts()
        val live = openLiveRoom("house-modal")
        // showTime 5 sets how long the template stays.
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-modal","sockettype":"modal",
            "modalName":"pet_live_feed_catMan","showTime":5,"modalDetailData":{}}""")
        val widget = live.requireView().findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)
        waitFor("the modal shown", 0) { widget.visibility == View.VISIBLE && "招募猫屋守护人" in texts(widget) }
        // Six seconds of looper time is past the five-second show time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.GONE, widget.visibility)
    }

    @Test
    fun aHigherModalPushedOverTheFirstStaysForItsOwnShowTime() {
        signInWithStoredToken()
        preloadAlerts()
        val live = openLiveRoom("house-modal2")
        // Each modal uses its name as its id, so the two pushes are different modals.
        fun modal(name: String, level: Int) = tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-modal2",
            "sockettype":"modal","id":"$name","modalName":"$name","level":$level,"showTime":5,"modalDetailData":{}}""")
        val widget = live.requireView().findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)
        modal("pet_live_feed_catMan", 1)
        waitFor("the first modal shown", 0) { widget.visibility == View.VISIBLE && "招募猫屋守护人" in texts(widget) }
        // Three seconds pass. The first modal is still on screen when the second arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Pushed at the three-second mark with level 2, so it should end at eight seconds.
        modal("live_feed_brother_reward", 2)
        waitFor("the second modal taken", 0) { widget.modalName == "live_feed_brother_reward" }
        // the first one's five seconds are over, not the second one's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // At six seconds the first modal's time (five seconds) is over, but the second's is not.
        assertEquals(View.VISIBLE, widget.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // At nine seconds, past the second modal's eight, the widget hides.
        assertEquals(View.GONE, widget.visibility)
    }

    @Test
    fun catArrivalPushedOverTcpShowsTheCatCardThatOpensTheCatsPage() {
        signInWithStoredToken()
        val live = openLiveRoom("house-cat")
        // A cat-status modal carries the cat's page link in catInfo.
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-cat","sockettype":"modal",
            "modalName":"live_room_cat_online_status","catInfo":{"catArchiveId":"c7","catOnStatus":1,
            "catDetailUrl":"https://127.0.0.1/cat?id=c7"}}""")
        val card = live.requireView().findViewById<View>(R.id.pet_cat_come_pag)
        // The card counts as shown only when it is visible and tappable.
        waitFor("the cat card shown", 0) { card.visibility == View.VISIBLE && card.hasOnClickListeners() }
        card.performClick()
        // The started page receives exactly the pushed catDetailUrl as its url extra.
        assertEquals("https://127.0.0.1/cat?id=c7", shadowOf(live.requireActivity()).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun keeperOpensTheHousesTrapCageFromItsLiveRoom() {
        signInWithStoredToken()
        // The test keeps this map after storing it and reads trapSwitch from it to see the
        // command.
        val trap = mutableMapOf<String, Any>("keeper" to "t", "trapSwitch" to "off")
        GatewayStub.store()[LivefeedActions.TRAP + "house-trap"] = trap
        val root = openLiveRoom("house-trap").requireView()
        val switch = root.findViewById<View>(R.id.fragment_cat_anxious_button_iv)
        val lock = root.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)
        // The lock starts fully transparent and the switch is visible to the keeper.
        waitFor("the cage's switch shown to its keeper", 100) { switch.isShown && lock.alpha == 0f }
        switch.performClick() // slides the lock in
        // The switch animates the lock to full opacity.
        waitFor("the lock shown", 100) { lock.alpha == 1f }
        lock.performClick()
        // Opening the cage sets this same map's trapSwitch to on.
        waitFor("the cage told to open", 0) { trap["trapSwitch"] == "on" }
        // The lock's background shows the opened state once the result is pushed.
        waitFor("the cage's result pushed to its keeper", 0) { shadowOf(lock.background).createdFromResId == R.drawable.icon_cat_anxious_opened }
    }

    @Test
    fun aTrapCommandTheCageFailedIsSentAgainOnTheNextTap() {
        signInWithStoredToken()
        GatewayStub.store()[LivefeedActions.TRAP + "house-trap2"] = mutableMapOf<String, Any>("keeper" to "t", "trapSwitch" to "off")
        // the cage takes each command; its result is pushed below
        val lockCommand = gatewayAction("pet.bos.keeper.siteTrap.lockCommand")
        val sent = AtomicInteger()
        // Each command gets a new number, n1 then n2, and the counter shows how many were sent.
        GatewayStub.on("pet.bos.keeper.siteTrap.lockCommand") { _, _ -> mapOf("commandNo" to "n" + sent.incrementAndGet()) }
        try {
            val root = openLiveRoom("house-trap2").requireView()
            val switch = root.findViewById<View>(R.id.fragment_cat_anxious_button_iv)
            val lock = root.findViewById<ImageView>(R.id.fragment_cat_anxious_anim_ll)
            waitFor("the cage's switch shown to its keeper", 100) { switch.isShown && lock.alpha == 0f }
            switch.performClick()
            waitFor("the lock shown", 100) { lock.alpha == 1f }
            lock.performClick()
            // The lock's background shows the opening state while the result is pending.
            waitFor("the cage opening", 0) { shadowOf(lock.background).createdFromResId == R.drawable.icon_cat_anxious_open_ing }
            // Pushes a failed lock result with its description, and the room shows that
            // description as a toast.
            tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-trap2","sockettype":"trapLockResult",
                "operationType":"1","lockResult":"2","failedDesc":"笼门没有打开"}""")
            waitFor("the cage's failure shown", 0) { ShadowToast.getTextOfLatestToast() == "笼门没有打开" }
            // 700 ms of real time clears the 600 ms throttle with room to spare.
            Thread.sleep(700) // the lock takes one tap per 600 ms (real time)
            lock.performClick()
            // A second command went out, so the failed one was not left pending.
            waitFor("the cage told to open again", 0) { sent.get() == 2 }
        } finally {
            // The original lockCommand handler is put back even if the test fails.
            GatewayStub.on("pet.bos.keeper.siteTrap.lockCommand", lockCommand)
        }
    }

    @Test
    fun springFestivalEffectLotteryAndAMedalPushedOverTcpPlayAndOpenTheirDialogsAndTheMedalLeadsToTheGame() {
        signInWithStoredToken()
        // The effect view belongs to the activity, so the lookup starts from the activity, not the
        // block.
        val room = openLiveRoom("house-fest").requireActivity()
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-fest","sockettype":"modal",
            "modalName":"live_room_spring_festival_effect","modalDetailData":{"effectType":1}}""")
        val effect = room.findViewById<PAGImageView>(R.id.pet_year_active_ani)
        // Checks that the ribbon PAG file is loaded from assets.
        waitFor("the festival's ribbons played", 100) { effect.composition?.path() == "assets://pet_year_active_cai_dai.pag" }
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-fest","sockettype":"modal",
            "modalName":"live_room_spring_festival_lottery","modalDetailData":{"lotteryType":2,"catCoin":8}}""")
        waitFor("the lottery's prize", 100) {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && "8爱心币" in texts(it.window!!.decorView) } == true
        }
        tcpNotify(CatHouseTCPReceiver.BLOCK_CHAT_CODE, """{"catHouseId":"house-fest","sockettype":"modal",
            "modalName":"live_user_medal","modalDetailData":{"title":"获得新勋章","modelName":"投喂达人","buttonText":"去看看"}}""")
        waitFor("the medal's popup", 100) {
            ShadowDialog.getLatestDialog()?.let { it.isShowing && "投喂达人" in texts(it.window!!.decorView) } == true
        }
        // The medal popup's button leads to the game container.
        tapInDialog("去看看")
        assertEquals(GameContainerActivity::class.java.name, shadowOf(room).nextStartedActivity?.component?.className)
    }

    @Test
    fun feedButtonFeedsTheHousesCatWithCoins() {
        signInWithStoredToken()
        preloadAlerts()
        val live = openLiveRoom("house-feed")
        // Feeding needs the house's detail, so the button waits for it.
        waitFor("the house's detail", 0) { live.fetchCurrentBlockData()?.catHouseDetail != null }
        val before = coins()
        // A static flag that lives for the whole run. It is cleared here so this feed starts at
        // once whatever earlier tests did.
        PetFeedManager.isFeedLocked = false // the app run's first feed: a house not fed today is fed at once
        live.requireView().findViewById<View>(R.id.ll_feed).performClick()
        waitFor("the feeding alert", 0) { ShadowDialog.getLatestDialog()?.let { "正在投喂10g" in texts(it.window!!.decorView) } == true }
        // One feed costs 10 coins, matching the 10 g shown in the alert.
        assertEquals(before - 10, coins())
    }

    @Test
    fun feedAskedToProveByTheGatewayFeedsOnceTheImageCodeIsEntered() {
        signInWithStoredToken()
        preloadAlerts()
        // Sets the gateway's verify entry so the feed request asks for an image code.
        GatewayStub.store()[LivefeedActions.VERIFY] = true
        val live = openLiveRoom("house-code")
        waitFor("the house's detail", 0) { live.fetchCurrentBlockData()?.catHouseDetail != null }
        val before = coins()
        PetFeedManager.isFeedLocked = false // the app run's first feed: a house not fed today is fed at once
        live.requireView().findViewById<View>(R.id.ll_feed).performClick()
        waitFor("the image code asked", 0) { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.verificationEdit)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        // Nothing is charged before the code is entered.
        assertEquals(before, coins())
        // The code typed in is whatever the store holds under VERIFY at that point.
        dialog.findViewById<EditText>(R.id.verificationEdit).setText(GatewayStub.store()[LivefeedActions.VERIFY].toString())
        dialog.findViewById<View>(R.id.sureBtn).performClick()
        waitFor("the cat fed", 0) { ShadowDialog.getLatestDialog()?.let { "正在投喂10g" in texts(it.window!!.decorView) } == true }
        // Once the code is accepted, the feed goes through and costs 10 coins.
        assertEquals(before - 10, coins())
    }

    @Test
    fun ecLiveLinkOpensThatLiveShoppingRoom() {
        signInWithStoredToken()
        // Privacy is set here directly, because this test does not go through openLiveRoom.
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The shopping room link carries businessId and blockType instead of a cathouseId.
        HelloRouter.createPathRequest(host, "/pet/eclive").putExtra("businessId", "eclive-9").putExtra("blockType", "6").start()
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PetSingleLiveActivity::class.java.name, started.component?.className)
        // The controller is not kept, so roomLife stays unset in this test.
        val room = Robolectric.buildActivity(PetSingleLiveActivity::class.java, started).setup().get()
        var live: PetECNormalLiveBlockFragment? = null
        waitFor("the shopping room shown", 0) {
            // Only a shopping block whose view exists is accepted.
            live = find(room.supportFragmentManager, PetECNormalLiveBlockFragment::class.java) { it.view != null }
            live != null
        }
        // The block shows the business named in the link.
        assertEquals("eclive-9", live!!.fetchCurrentBlockData()?.businessId)
    }
}
