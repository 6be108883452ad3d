package com.cytavel.magiccube.loader

import android.app.Activity
import android.widget.TextView
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MagicBoxLayoutTest {

    @Test
    fun cardLinksGoToTheUrlHandlerAndOtherClicksToCallNative() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = File.createTempFile("box", ".json").apply {
            writeText("""{"type":"layout","style":{"flexDirection":"row"},"children":[
                {"type":"text","text":"{{nickname}}","click":{"url":"https://h5.example/u?id={{id}}"}},
                {"type":"text","text":"关注","click":{"action":"follow","id":"{{id}}"}}]}""")
        }
        val urls = mutableListOf<String>()
        val natives = mutableListOf<Map<String, Any>>()
        val info = MagicInfo.Builder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) { natives += params }
        }).build()
        val box = MagicBoxLayout(activity)
        assertEquals(-1, box.loadWithStyleUrl(null, null))
        assertEquals(0, box.loadWithStyleUrl(file.toURI().toString(), mapOf("nickname" to "小橘", "id" to 7), info) { urls += it })
        repeat(200) { if (box.childCount == 0) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }

        val row = box.getChildAt(0) as android.widget.LinearLayout
        assertEquals("小橘", (row.getChildAt(0) as TextView).text.toString())
        row.getChildAt(0).performClick()
        row.getChildAt(1).performClick()
        assertEquals(listOf("https://h5.example/u?id=7"), urls)
        assertEquals(listOf(mapOf("action" to "follow", "id" to "7")), natives)

        box.release()
        assertEquals(0, box.childCount)
    }
}
