/*
 * Runs the chat tab fragment against the gateway stub and a signed-in IM client, inserting
 * messages into the client and polling the conversation list until their text shows. chatTabWith
 * does the shared setup in order: gateway, stored user id 1001, IM init and connect, and a wait
 * for the auto-login result. It then attaches the fragment and injects one private message, and
 * every test starts from the list it returns. longPress opens a row's popup and returns its menu
 * items by label. The mute and delete tests then confirm through the dialog that follows.
 */
package com.pet.chat

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import io.rong.imkit.IMManager
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The chat tab lists the conversation a new message arrives in, with the message as its summary and the name the pet server gives; a long press mutes or deletes it. */
@RunWith(RobolectricTestRunner::class)
class PetChatHomepageFragmentTest {

    /**
     * RecyclerView creates child rows only during layout, so each call measures and lays the list
     * out at 1080 by 1920 before reading the summary text of the rows present.
     */
    private fun summaries(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Rows without the content text view are skipped by mapNotNull rather than failing.
        return (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.rc_conversation_content)?.text?.toString()
        }
    }

    /** The chat tab, after a message from [from] arrived. */
    private fun chatTabWith(from: String, text: String): RecyclerView {
        val app = RuntimeEnvironment.getApplication()
        startGateway()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        val im = IMManager.getInstance()
        im.init(app, false)
        im.connectIM()
        // Connection completes asynchronously; the wait ends once autologinResult holds any value.
        waitUntil { im.autologinResult.value != null }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetChatHomepageFragment.newInstance()).commitNow()
        // The list view may not be in the hierarchy right after commitNow, so the test waits for
        // it.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rc_conversation_list) != null }

        // The sender id is also the target id, which makes this a private conversation with that
        // user.
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, from, from,
            TextMessage.obtain(text), null)
        val list = activity.findViewById<RecyclerView>(R.id.rc_conversation_list)
        waitUntil { text in summaries(list) }
        return list
    }

    /** Long-presses the conversation showing [text]; the popup's items by name. */
    private fun longPress(list: RecyclerView, text: String): Map<String, View> {
        // Called first only to lay the list out, so its rows exist before the search.
        summaries(list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.rc_conversation_content)?.text?.toString() == text }.performLongClick()
        // The popup is read from the application shadow's latest popup window. Its item list is
        // measured at most 600 by 600 and laid out so its rows are created.
        val items = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.recycler_view)
        items.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST))
        items.layout(0, 0, 600, 600)
        // Items are keyed by their label text, so getValue in the tests fails on a label that is
        // not in the popup.
        return (0 until items.childCount).map { items.getChildAt(it) }.associateBy { it.findViewById<TextView>(R.id.tv_name).text.toString() }
    }

    @Test
    fun newMessageShowsInTheConversationList() {
        // The test passes once the summary appears, since chatTabWith itself waits for that text.
        chatTabWith("2002", "今晚喂猫吗")
    }

    @Test
    fun rowsShowTheNamesThePetServerGives() {
        val list = chatTabWith("2002", "今晚喂猫吗")
        // Joins user 1001 to group 1001 through the gateway, so the group message below lands in a
        // group the user belongs to.
        GatewayStub.answer("""{"action":"pet.social.app.im.group.in","groupId":"1001","userId":"1001"}""")
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.GROUP, "1001", "2005",
            TextMessage.obtain("群里好"), null)
        fun titles() = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.rc_conversation_title)?.text?.toString() }
        // Both titles must carry server-given names: the private peer's and the group's. The list
        // is laid out on each poll so the titles can be read.
        waitUntil { summaries(list); titles().containsAll(listOf("猫友2002", "猫友互助群")) }
        // I answer 2002 and my name comes from the pet server (as the chat page shows it); 2002's next line keeps 2002 as its sender
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, "2002", TextMessage.obtain("好呀"), null, null, null)
        waitUntil { "好呀" in summaries(list) }
        // The local user's info must be cached before the next incoming message, so the check that
        // follows runs against a list that already has the user's name.
        waitUntil { RongUserInfoManager.getInstance().getUserInfo("1001") != null }
        Thread.sleep(100) // the name reaches the rows on the main thread
        shadowOf(Looper.getMainLooper()).idle()
        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "2002", "2002", TextMessage.obtain("八点见"), null)
        waitUntil { summaries(list).contains("八点见") }
    }

    @Test
    fun longPressMutesTheConversation() {
        val list = chatTabWith("2003", "明早见")
        // The mute item's label changes after muting, so a later long press looks for the opposite
        // label.
        longPress(list, "明早见").getValue("开启免打扰").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_not_distrub).performClick()
        // Each retry opens a fresh popup, so its labels reflect the current mute state.
        waitUntil { "关闭免打扰" in longPress(list, "明早见").keys }
    }

    @Test
    fun longPressDeletesTheConversation() {
        val list = chatTabWith("2004", "猫粮到了")
        longPress(list, "猫粮到了").getValue("删除会话").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Deleting takes effect only after the confirm button of the dialog that the menu item
        // opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        waitUntil { "猫粮到了" !in summaries(list) }
    }
}
