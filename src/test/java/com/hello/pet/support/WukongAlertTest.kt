package com.hello.pet.support

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetWukongCommonAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WukongAlertTest {
    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun anAlertShowsItsDataAndHandsTheTappedActionToTheCaller() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dsl = File(activity.cacheDir, "feed_success.json")
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(activity))
        dsl.writeText("""{"layout":{"type":"layout","children":[{"type":"text","text":"#{title}"},
            {"type":"text","text":"分享","action":{"click":{"func":"fn{share()}"}}}]},
            "logic":"({share: function() { this.wk.callNative({action: 'feed.share'}); }})"}""".replace("#{", "\${"))
        val actions = ArrayList<String>()
        val alert = PetWukongCommonAlert(activity, hashMapOf("title" to "喂食成功", "none" to null), dsl.toURI().toString())
        alert.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: MutableMap<String, Any>?): Boolean {
                actions.add(action)
                return true
            }
        })
        alert.show()
        idleUntil { alert.isShowing() }
        assertTrue(alert.isShowing())

        val root = ShadowDialog.getLatestDialog().window!!.decorView
        val texts = ArrayList<TextView>()
        fun collect(v: android.view.View) {
            if (v is TextView) texts.add(v)
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        assertEquals(listOf("喂食成功", "分享"), texts.map { it.text.toString() })
        texts[1].performClick()
        idleUntil { actions.size == 2 }
        assertEquals(listOf("wukong.showing", "feed.share"), actions)
    }
}
