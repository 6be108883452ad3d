/*
 * Renders a MagicBoxLayout from a DSL file that binds data fields and repeats a text per pet with
 * m-for. It picks a list item layout by each pet's kind and hides a node with m-if. Its logic
 * script builds a greeting in beforeCreate, and didAppear and onTap report through callNative. A
 * URL click action goes to the load's URL callback instead. The test checks six texts in order,
 * where each click goes, and that release empties the box.
 */
package com.cytavel.magiccube.loader

import android.app.Activity
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.hello.pet.testing.textViews as texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MagicBoxLayoutTest {

    /**
     * Placeholders are written as #{ and turned into ${ so Kotlin does not interpolate them.
     */
    private val dsl = """{"layout":{"type":"layout","jsLifecycle":"1","children":[
        {"type":"text","text":"#{nickname}","action":{"click":{"url":"#{homepage}"}}},
        {"type":"text","text":"#{greeting}"},
        {"type":"text","m-for":"#{pets}","text":"#{item.name}","action":{"click":{"func":"fn{onTap(#{item.name})}"}}},
        {"type":"list","listData":"#{pets}","itemKey":"#{item.kind}","children":[
            {"type":"layout","itemType":"cat","children":[{"type":"text","text":"'猫' + '#{item.name}'"}]},
            {"type":"layout","itemType":"dog","children":[{"type":"text","text":"狗"}]}]},
        {"type":"text","m-if":"#{vip} == true","text":"会员"}]},
        "logic":"({beforeCreate: function() { this.data.greeting = '你好 ' + this.data.nickname; }, onTap: function(name) { this.wk.callNative({tapped: name}); }, didAppear: function() { this.wk.callNative({appeared: 1}); }})"}"""
        .replace("#{", "\${")

    /**
     * Up to 300 rounds of 10 ms, idling the main looper while done is false; it returns without
     * failing and leaves timeouts to the asserts.
     */
    private fun waitFor(done: () -> Boolean) = repeat(300) { if (!done()) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }

    @Test
    fun aCardIsDrawnFromItsDslWithItsDataAndJsAndItsClicksGoToTheHost() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(activity))
        val file = File.createTempFile("box", ".json").apply { writeText(dsl) }
        val urls = mutableListOf<String>()
        val natives = mutableListOf<Map<String, Any>>()
        val info = MagicInfo.Builder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) { natives += params }
        }).build()
        val box = MagicBoxLayout(activity)
        activity.setContentView(box)
        // A null style URL and null data are refused with -1.
        assertEquals(-1, box.loadWithStyleUrl(null, null))
        val data = mapOf("nickname" to "小橘", "homepage" to "https://h5.example/u/7", "vip" to false,
            "pets" to listOf(mapOf("name" to "小白", "kind" to "cat"), mapOf("name" to "小黑", "kind" to "dog")))
        // A return of 0 means the load was accepted; drawing finishes later, hence the wait.
        assertEquals(0, box.loadWithStyleUrl(file.toURI().toString(), data, info) { urls += it })
        // Six texts: nickname, greeting, one per pet from m-for, and one per list item; the vip
        // text is absent because vip is false.
        waitFor { texts(box).size == 6 }

        val views = texts(box)
        // beforeCreate builds the greeting from the nickname. The cat-kind pet gets the cat
        // layout's concatenated text, and the dog-kind pet gets the dog layout's fixed text.
        assertEquals(listOf("小橘", "你好 小橘", "小白", "小黑", "猫小白", "狗"), views.map { it.text.toString() })
        // The first text has a URL click action, which reaches the URL callback and not
        // callNative.
        views[0].performClick()
        // The fourth view is the m-for text of the second pet, so onTap receives that pet's name.
        views[3].performClick()
        waitFor { natives.size == 2 }
        assertEquals(listOf("https://h5.example/u/7"), urls)
        // didAppear's report comes first, then the tap.
        assertEquals(listOf(mapOf("appeared" to 1), mapOf("tapped" to "小黑")), natives)

        // release removes every child view from the box.
        box.release()
        assertEquals(0, box.childCount)
    }
}
