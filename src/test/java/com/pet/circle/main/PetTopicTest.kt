package com.pet.circle.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.pet.circle.main.activity.PetTopicDetailActivity
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.vm.PostCardViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A topic created from the post page gets an id from the gateway, and its detail page shows it. */
@RunWith(RobolectricTestRunner::class)
class PetTopicTest {

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun createdTopicOpensOnItsDetailPage() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        DBHelper.init(app)
        DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"t\",\"guid\":\"g\"}")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "t"
                override fun getUserId() = "1001"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")

        var created: List<TopicInfo>? = null
        PostCardViewModel().createTopic("1001", listOf("橘猫日常"), { created = it }, { error(it) })
        waitUntil { created != null }
        val topic = created!!.single()
        assertEquals("橘猫日常", topic.topic)
        assertNotNull(topic.id)

        val intent = Intent(app, PetTopicDetailActivity::class.java).putExtra(PetTopicDetailActivity.TOPIC_ID, topic.id)
        val activity = Robolectric.buildActivity(PetTopicDetailActivity::class.java, intent).setup().get()
        waitUntil {
            activity.findViewById<View>(R.id.include_topic)?.findViewById<TextView>(R.id.tv_topic_content)?.text?.toString() == "橘猫日常"
        }
    }
}
