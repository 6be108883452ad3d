package com.pet.chat

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.waitUntil
import io.rong.imkit.IMManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The chat tab lists the conversation a new message arrives in, with the message as its summary. */
@RunWith(RobolectricTestRunner::class)
class PetChatHomepageFragmentTest {

    private fun summaries(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull {
            list.getChildAt(it).findViewById<TextView>(R.id.rc_conversation_content)?.text?.toString()
        }
    }

    @Test
    fun newMessageShowsInTheConversationList() {
        val app = RuntimeEnvironment.getApplication()
        startGateway()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        val im = IMManager.getInstance()
        im.init(app, false)
        im.connectIM()
        waitUntil { im.autologinResult.value != null }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, PetChatHomepageFragment.newInstance()).commitNow()
        waitUntil { activity.findViewById<RecyclerView>(R.id.rc_conversation_list) != null }

        RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "2002", "2002",
            TextMessage.obtain("今晚喂猫吗"), null)
        waitUntil { "今晚喂猫吗" in summaries(activity.findViewById(R.id.rc_conversation_list)) }
    }
}
