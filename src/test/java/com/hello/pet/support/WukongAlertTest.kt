/*
 * Renders a MagicCube template written to a cache file and checks that PetWukongCommonAlert binds
 * its data map into the template. It also checks that taps reach the caller through
 * IPetAlertCallback. The template has a text node bound to title and a share node whose click
 * calls native with action feed.share. The callback records every action it receives, in order.
 */
package com.hello.pet.support

import androidx.fragment.app.FragmentActivity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetWukongCommonAlert
import com.hello.pet.testing.textViews
import com.hello.pet.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WukongAlertTest {
    @Test
    fun anAlertShowsItsDataAndHandsTheTappedActionToTheCaller() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dsl = File(activity.cacheDir, "feed_success.json")
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(activity))
        // The replace call turns #{ into ${ only after the raw string is built, because writing ${
        // inside a Kotlin raw string would be interpolated.
        dsl.writeText("""{"layout":{"type":"layout","children":[{"type":"text","text":"#{title}"},
            {"type":"text","text":"分享","action":{"click":{"func":"fn{share()}"}}}]},
            "logic":"({share: function() { this.wk.callNative({action: 'feed.share'}); }})"}""".replace("#{", "\${"))
        val actions = ArrayList<String>()
        // The data map also carries a null value, yet only the two text nodes must render.
        val alert = PetWukongCommonAlert(activity, hashMapOf("title" to "喂食成功", "none" to null), dsl.toURI().toString())
        alert.onAlertClickCallback(object : IPetAlertCallback {
            override fun doAction(action: String, data: MutableMap<String, Any>?): Boolean {
                actions.add(action)
                return true
            }
        })
        alert.show()
        // Showing is asynchronous: waitUntil idles the main looper until the alert shows or 5 s
        // pass.
        waitUntil(5000) { alert.isShowing() }
        assertTrue(alert.isShowing())

        val texts = textViews(ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(listOf("喂食成功", "分享"), texts.map { it.text.toString() })
        texts[1].performClick()
        waitUntil(5000) { actions.size == 2 }
        // The alert reports wukong.showing itself before the tapped share action arrives.
        assertEquals(listOf("wukong.showing", "feed.share"), actions)
    }
}
