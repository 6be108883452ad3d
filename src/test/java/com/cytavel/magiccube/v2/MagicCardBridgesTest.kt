package com.cytavel.magiccube.v2

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.widget.FrameLayout
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.configs.MagicStarer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MagicCardBridgesTest {

    /** onCreated calls the card bridges; each answer is handed on to native code through callNative. */
    private val dsl = """{"layout":{"type":"layout","jsLifecycle":"1","children":[
        {"type":"text","nodeId":"name","text":"#{nickname}"},
        {"type":"input","nodeId":"note","text":{"content":"#{note}"}}]},
        "logic":"({onCreated: function() { var wk = this.wk;
            wk.copyText({content: this.data.nickname, success: function(r) { wk.callNative({copied: r.code}); }});
            wk.copyText({content: '', error: function(r) { wk.callNative({copyFailed: r.code}); }});
            wk.getNodeAttrById({nodeId: 'name', success: function(r) { wk.callNative({attr: r.data.text}); }});
            wk.callComponent({nodeId: 'note', success: function(r) { wk.callNative({note: r.data.text}); }});
            wk.focus({nodeId: 'absent', error: function(r) { wk.callNative({focusFailed: r.msg}); }}); }})"}"""
        .replace("#{", "\${").replace("\n", " ")

    @Test
    fun cardJsCallsItsBridgesAndGetsTheirAnswers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(activity))
        val natives = mutableListOf<Map<String, Any>>()
        val info = MagicInfo.Builder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) { natives += params }
        }).build()
        val root = FrameLayout(activity).also { activity.setContentView(it) }
        val config = MagicConfig.Builder().withContext(activity).withMagicInfo(info).build()
        MagicCard(root).loadStyleString(dsl, hashMapOf("nickname" to "小橘", "note" to "按时喂"), config)
        repeat(300) { if (natives.size < 5) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }

        assertEquals(setOf(mapOf("copied" to 0), mapOf("copyFailed" to -1), mapOf("attr" to "小橘"),
            mapOf("note" to "按时喂"), mapOf("focusFailed" to "找不到对应节点!")), natives.toSet())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("小橘", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
