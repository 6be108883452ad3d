/*
 * Opens PetConversationActivity for private, system and group conversations. Every test relies on
 * signIn, which starts the gateway stub, stores user id 1001 and connects the IM client. Messages
 * are sent or inserted through the IM client and found by polling the message list, which is
 * measured and laid out on each check because rows exist only after layout. Clicks on cards walk
 * up from a text view to the nearest ancestor with a click listener, and started activities are
 * read from the activity's shadow. groupAndItsMenu joins the group on the gateway side, opens the
 * chat, then its detail page from the title menu, and returns both for the mute and quit tests.
 */
package com.pet.chat

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.tapInDialog
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.testing.waitUntil
import io.rong.imkit.IMManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A private chat (titled with the peer's name): the message typed and sent shows in the conversation, and so does the peer's reply; a share card of the user's own open live opens the live room; an official notice in a system chat opens its link.
 * A group chat's title shows the group's name, a received message its sender's; its menu mutes the group or quits it. A user the server has banned from speaking is told why; the notice closes the chat.
 */
@RunWith(RobolectricTestRunner::class)
class PetConversationActivityTest {

    /**
     * Runs before each test; the stored user id decides which account the IM client connects as.
     */
    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        startGateway()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        val im = IMManager.getInstance()
        im.init(app, false)
        im.connectIM()
        waitUntil { im.autologinResult.value != null }
    }

    /**
     * Collects the message text of each laid-out row, skipping rows that have no message text
     * view.
     */
    private fun texts(list: RecyclerView): List<String> {
        val out = ArrayList<String>()
        for (i in 0 until list.childCount) {
            list.getChildAt(i).findViewById<TextView>(R.id.rc_message_text)?.let { out.add(it.text.toString()) }
        }
        return out
    }

    @Test
    fun sendsAndReceivesInAPrivateChat() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PetConversationActivity::class.java)
            .putExtra("targetId", "2002").putExtra("ConversationType", "private")
        val activity = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rc_message_list)

        activity.findViewById<EditText>(R.id.rc_edit_text).setText("你好")
        activity.findViewById<android.view.View>(R.id.rc_send_btn).performClick()
        // measure(0, 0) passes unspecified specs, and the layout that follows creates the rows
        // that texts reads.
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); "你好" in texts(list) }

        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "2002", "2002",
            TextMessage.obtain("喵"), null)
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); "喵" in texts(list) }
        // Exactly two rows, in order: the sent text first, then the reply.
        assertEquals(listOf("你好", "喵"), texts(list))
        // The title changes to the peer's server-given name once it arrives, so it is polled.
        waitUntil { activity.findViewById<TextView>(R.id.rc_title).text.toString() == "猫友2002" }
        // The input box is empty after sending.
        assertTrue(activity.findViewById<EditText>(R.id.rc_edit_text).text.isEmpty())
    }

    @Test
    fun shareCardOfOwnOpenLiveOpensTheLiveRoom() {
        // Creates an open live for user 1001 through the stub; its id and stream link are used
        // below.
        val live = org.json.JSONObject(GatewayStub.answer("""{"action":"pet.user.app.live.createOpenLive","userId":"1001","businessId":"42"}"""))
            .getJSONObject("data")
        val intent = Intent(RuntimeEnvironment.getApplication(), PetConversationActivity::class.java)
            .putExtra("targetId", "2002").putExtra("ConversationType", "private")
        val activity = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup().get()
        // The card's link carries the live's room id and the signed-in user id 1001, so it points
        // at the user's own live.
        val card = io.rong.imkit.share.message.ShareLinkMessage.obtain("来看我的直播", "",
            "petapp://app.example/pet/secondflow?cathouseId=42&blockType=1&roomId=${live.getString("id")}&userId=1001", "", "直播间")
        RongIMClient.getInstance().sendMessage(io.rong.imlib.model.Message.obtain("2002", Conversation.ConversationType.PRIVATE, card), null, null, null)
        val list = activity.findViewById<RecyclerView>(R.id.rc_message_list)
        fun cardText(): android.view.View? = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.rc_content) }
            .firstOrNull { it.text.toString() == "来看我的直播" }
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); cardText() != null }
        var row = cardText()!!
        // The click listener may sit on an ancestor of the text, so the walk climbs parents until
        // one has a listener.
        while (!row.hasOnClickListeners()) row = row.parent as android.view.View
        row.performClick()
        val started = ArrayList<Intent>()
        fun openLive() = started.lastOrNull { it.component?.className == "com.hello.pet.livefeed.activity.PetOpenLiveActivity" }
        // Each poll drains all started intents into started, so an intent started earlier is not
        // lost between polls.
        waitUntil { generateSequence { shadowOf(activity).nextStartedActivity }.toCollection(started); openLive() != null }
        assertEquals(live.getString("streamLink"), openLive()!!.getStringExtra("streamLink"))
        assertTrue(started.none { it.component?.className == "com.hello.pet.livefeed.activity.PetSingleLiveActivity" }) // not the house's page as well
    }

    @Test
    fun officialNoticeInASystemChatOpensItsLink() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PetConversationActivity::class.java)
            .putExtra("targetId", "3003").putExtra("ConversationType", "system").putExtra("systemFrom", "1")
        val activity = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup().get()
        // The inserted official message carries the notice title and the link that the click must
        // open.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.SYSTEM, "3003", "3003",
            io.rong.imkit.share.message.SystemOfficialMessage.obtain("猫屋上新", "https://example.com/n/1", "", "", "n1", 2), null)
        val list = activity.findViewById<RecyclerView>(R.id.rc_message_list)
        fun card(): android.view.View? = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.rc_content)?.text?.toString() == "猫屋上新" }
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); card() != null }
        // The caption view is taken from the card found by its title, so it belongs to this
        // notice.
        val row = card()!!.findViewById<TextView>(R.id.rc_link_desc)
        assertEquals("点击详情", row.text.toString())
        var v: android.view.View = row
        while (!v.hasOnClickListeners()) v = v.parent as android.view.View
        v.performClick()
        // The link reaches the started activity as its url extra.
        assertEquals("https://example.com/n/1", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }

    /** The group conversation of group 1001 (joined first) and the settings page its menu opens. */
    private fun groupAndItsMenu(): Pair<org.robolectric.android.controller.ActivityController<PetConversationActivity>, io.rong.pet.activity.GroupConversationDetailActivity> {
        // Joins user 1001 to group 1001 on the gateway before the chat opens.
        GatewayStub.answer("""{"action":"pet.social.app.im.group.in","groupId":"1001","userId":"1001"}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), PetConversationActivity::class.java)
            .putExtra("targetId", "1001").putExtra("ConversationType", "group")
        val chat = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup()
        chat.get().findViewById<android.view.View>(R.id.rc_title_chat_more).performClick()
        // The menu starts the detail page for a result with request code 100; the quit test relays
        // that page's result back to the chat.
        val menu = shadowOf(chat.get()).nextStartedActivityForResult
        assertEquals(100, menu.requestCode)
        val page = Robolectric.buildActivity(io.rong.pet.activity.GroupConversationDetailActivity::class.java, menu.intent).setup().get()
        // Waits for the quit button to be visible before returning the page to callers.
        waitUntil { page.findViewById<TextView>(R.id.tv_quit_group).visibility == android.view.View.VISIBLE }
        return chat to page
    }

    @Test
    fun groupChatTitleShowsTheGroupsName() {
        // Joins the group on the IM client side before the chat opens.
        RongIMClient.joinGroup("1001", "1001")
        val intent = Intent(RuntimeEnvironment.getApplication(), PetConversationActivity::class.java)
            .putExtra("targetId", "1001").putExtra("ConversationType", "group")
        val chat = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup().get()
        waitUntil { chat.findViewById<TextView>(R.id.rc_title).text.toString() == "猫友互助群" }
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "1001", "2107", TextMessage.obtain("群里好"), null)
        val list = chat.findViewById<RecyclerView>(R.id.rc_message_list)
        fun senders() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.rc_message_sender)?.text?.toString() }
        // The received row must show user 2107's server-given name as its sender.
        waitUntil { list.measure(0, 0); list.layout(0, 0, 1080, 1920); "猫友2107" in senders() }
    }

    @Test
    fun groupMenuMutesTheGroup() {
        val (chat, page) = groupAndItsMenu()
        page.findViewById<android.view.View>(R.id.sb_group_switch).performClick()
        // Finishing the page returns to the chat; the pause and resume below are repeated until
        // the chat's title bar shows the mute icon.
        page.finish()
        waitUntil { chat.pause().resume(); chat.get().findViewById<android.view.View>(R.id.rc_title_disturb).visibility == android.view.View.VISIBLE }
    }

    @Test
    fun groupMenuQuitsTheGroupAndClosesItsChat() {
        val (chat, page) = groupAndItsMenu()
        page.findViewById<android.view.View>(R.id.tv_quit_group).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        (page.supportFragmentManager.fragments.last() as androidx.fragment.app.DialogFragment).requireView()
            .findViewById<android.view.View>(R.id.btn_confirm).performClick()
        waitUntil { page.isFinishing }
        // The two activities are built separately, so the page's result code is handed to the chat
        // by hand through its shadow.
        shadowOf(chat.get()).receiveResult(page.intent, shadowOf(page).resultCode, null)
        assertTrue(chat.get().isFinishing)
        // The user must no longer be among the group's members on the IM client.
        assertTrue("1001" !in RongIMClient.groupMembers("1001"))
    }

    @Test
    fun bannedUserIsToldWhyAndTheNoticeClosesTheChat() {
        val app = RuntimeEnvironment.getApplication()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "4004")
        // The stub stores a ban for user 4004, who became the signed-in user above.
        GatewayStub.store()["im.ban.4004"] = hashMapOf("title" to "你已被禁言", "reason" to "发布违规内容", "releaseTime" to "2026-12-31 12:00")
        preloadAlerts()
        val intent = Intent(app, PetConversationActivity::class.java).putExtra("targetId", "2002").putExtra("ConversationType", "private")
        val activity = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup().get()
        // Returns the text views of the showing dialog, or an empty list when none is showing, so
        // the wait below keeps polling.
        fun notice() = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            ?.let { com.hello.pet.testing.textViews(it.window!!.decorView) }.orEmpty()
        waitUntil { notice().any { it.text.toString() == "发布违规内容" } }
        // Tapping the notice's dismiss button must finish the chat.
        notice().first { it.text.toString() == "我知道了" }.performClick()
        waitUntil { activity.isFinishing }
    }

    @Test
    fun groupChatSharedToTheCircleOpensThePostPageWithTheGroup() {
        preloadAlerts()
        RongIMClient.joinGroup("1001", "1001")
        val intent = Intent(RuntimeEnvironment.getApplication(), PetConversationActivity::class.java)
            .putExtra("targetId", "1001").putExtra("ConversationType", "group")
        val activity = Robolectric.buildActivity(PetConversationActivity::class.java, intent).setup().get()
        // share is called directly with the menu item's argument instead of going through the
        // title menu.
        activity.share("2") // the title menu's share item
        // Picks the circle option in the share dialog by its label.
        tapInDialog("分享到猫社圈")
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val post = shadowOf(activity).nextStartedActivity
        assertEquals(com.pet.circle.main.PostCardActivity::class.java.name, post.component?.className)
        // The share data passed to the post page carries the group's server-given name.
        assertEquals("猫友互助群", (post.getSerializableExtra("group_share_circle_key") as ChatShareData).groupName)
    }
}
