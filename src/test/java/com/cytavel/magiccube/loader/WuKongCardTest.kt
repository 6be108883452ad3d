/*
 * Drives an AbstractWuKongAlert subclass that loads a DSL card from a file URL with initLoader and
 * shows it only when waitAlertReady reports it ready. The card's first line mixes literals with
 * bound values, and it repeats a text per tip with its index and hides a vip line. Its cancel text
 * calls a logic function that sends a feed.cancel message through callNative. One test checks the
 * dialog texts, the native message, that the alert closes, and the click actions in order. The
 * other checks that an unreadable file leaves the alert not ready and not showing.
 */
package com.cytavel.magiccube.loader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.hello.pet.testing.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WuKongCardTest {

    /**
     * Placeholders are written as #{ and turned into ${ so Kotlin does not interpolate them.
     */
    private val dsl = """{"layout":{"type":"layout","children":[
        {"type":"text","text":"'喂养 ' + '#{cat.name}' + ' ' + #{count} + ' 份'"},
        {"type":"text","m-for":"#{tips}","text":"#{index} + ':' + '#{item}'"},
        {"type":"text","m-if":"#{vip} == true","text":"会员"},
        {"type":"text","text":"取消","action":{"click":{"func":"fn{cancel(#{cat.name})}"}}}]},
        "logic":"({cancel: function(cat) { this.wk.callNative({action: 'feed.cancel', cat: cat}); }})"}"""
        .replace("#{", "\${")

    /**
     * A test alert: init hands the data to initLoader, show waits for readiness and records it,
     * and dismiss closes the inner card view.
     */
    private class Alert(private val activity: Activity, private val url: String) : AbstractWuKongAlert() {
        // Stays null until waitAlertReady answers, so awaitReady can tell a pending load from a
        // finished one.
        var ready: Boolean? = null
        fun init(data: HashMap<String, Any>) = initLoader(activity, url, data)
        // wkInsert is shown only on a true answer; on false nothing is shown.
        override fun show() = waitAlertReady { ready = it; if (it) wkInsert?.show() }
        override fun dismiss() { wkInsert?.dismiss() }
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /**
     * MagicCube is initialised with the new activity before any card is loaded.
     */
    private fun start(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(it)) }

    /**
     * Up to 200 rounds, idling the main looper first and returning once ready is set; otherwise it
     * sleeps 10 ms and finally gives up silently.
     */
    private fun awaitReady(alert: Alert) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (alert.ready != null) return
            Thread.sleep(10)
        }
    }

    @Test
    fun cardIsRenderedWithItsDataAndItsClickReachesTheAlert() {
        val activity = start()
        val file = File.createTempFile("card", ".json").apply { writeText(dsl) }
        val alert = Alert(activity, file.toURI().toString())
        val actions = mutableListOf<String>()
        val natives = mutableListOf<Map<String, Any>>()
        // Records each click action name; the callback answers false.
        alert.onAlertClickCallback(IPetAlertCallback { action, _ -> actions += action; false })
        alert.onCallNativeCallback { natives += it }
        // Count 2 and two tips produce the texts checked below; vip false removes the vip line.
        alert.init(hashMapOf("cat" to mapOf("name" to "橘子"), "count" to 2, "tips" to listOf("a", "b"), "vip" to false))
        alert.show()
        awaitReady(alert)

        assertEquals(true, alert.ready)
        assertTrue(alert.isShowing())
        val root = ShadowDialog.getLatestDialog().window!!.decorView
        // The first line joins the literal, the cat's name and the count; m-for gives index:item
        // for each tip, so 0:a and 1:b.
        assertEquals(listOf("喂养 橘子 2 份", "0:a", "1:b", "取消"), texts(root))

        // Clicking the cancel text runs cancel with the cat's name, which sends one native
        // message.
        find(root, "取消")!!.performClick()
        repeat(300) { if (natives.isEmpty()) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }
        assertEquals(mapOf("action" to "feed.cancel", "cat" to "橘子"), natives.single())
        assertFalse(alert.isShowing())
        // The actions arrive as showing, the card's own action, then dismiss, so cancel also
        // closes the alert.
        assertEquals(listOf("wukong.showing", "feed.cancel", "wukong.dismiss"), actions)
    }

    @Test
    fun aCardThatCannotBeReadReportsNotReady() {
        val activity = start()
        // No file exists at this path, so loading fails and waitAlertReady answers false.
        val alert = Alert(activity, File("/nonexistent/card.json").toURI().toString())
        alert.init(hashMapOf())
        alert.show()
        awaitReady(alert)
        assertEquals(false, alert.ready)
        assertFalse(alert.isShowing())
    }
}
