/*
 * Checks the bridges a card's logic script reaches through this.wk. The first test loads a DSL
 * string into a MagicCard whose onCreated calls several bridges, each passing its answer to
 * callNative. It compares the six answers as a set and checks the clipboard. The second sets up
 * Fetch, the gateway stub and a router, then loads a file into a MagicBoxLayout. Its ajax, alert
 * and closeAndRouter calls must reach the gateway, a dialog, the router and the close handler. The
 * third checks that WKLifecycleCore.obtain keeps one manager per page and makes a new one after
 * the page is destroyed.
 */
package com.cytavel.magiccube.v2

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.magiccube.share.WKJSContextManager
import com.cytavel.magiccube.share.WKLifecycleCore
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeCustomerOperationHandler
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.v2.configs.IRouter
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MagicCardBridgesTest {

    /** onCreated calls the card bridges (payAndSign through the pay module); each answer is handed on to native code through callNative. */
    private val dsl = """{"layout":{"type":"layout","jsLifecycle":"1","children":[
        {"type":"text","nodeId":"name","text":"#{nickname}"},
        {"type":"input","nodeId":"note","text":{"content":"#{note}"}}]},
        "logic":"({onCreated: function() { var wk = this.wk;
            wk.copyText({content: this.data.nickname, success: function(r) { wk.callNative({copied: r.code}); }});
            wk.copyText({content: '', error: function(r) { wk.callNative({copyFailed: r.code}); }});
            wk.getNodeAttrById({nodeId: 'name', success: function(r) { wk.callNative({attr: r.data.text}); }});
            wk.callComponent({nodeId: 'note', success: function(r) { wk.callNative({note: r.data.text}); }});
            wk.focus({nodeId: 'absent', error: function(r) { wk.callNative({focusFailed: r.msg}); }});
            wk.payAndSign({signChannel: 'weixin', amount: '9.9', error: function(r) { wk.callNative({payFailed: r.code}); }}); }})"}"""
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
        // Up to 300 rounds of 10 ms until all six answers arrive; they are compared as a set, so
        // their order does not matter.
        repeat(300) { if (natives.size < 6) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }

        // Copying the nickname answers 0 and copying empty content answers -1. The attribute and
        // component reads return the bound nickname and note, and focus on an unknown node id
        // answers with an error message.
        assertEquals(setOf(mapOf("copied" to 0), mapOf("copyFailed" to -1), mapOf("attr" to "小橘"),
            mapOf("note" to "按时喂"), mapOf("focusFailed" to "找不到对应节点!"),
            // the pay module signs withholding contracts through Alipay only
            mapOf("payFailed" to 5000)), natives.toSet())
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The successful copyText leaves the nickname as the clipboard's primary clip.
        assertEquals("小橘", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    /** A card in a box asks the gateway through ajax, shows an alert, and on its button leaves for another page. */
    @Test
    fun cardAjaxAlertAndCloseAndRouterReachTheGatewayTheDialogAndTheRouter() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The environment database and Fetch, with fixed auth values, are set up before the
        // gateway stub starts, so the card's ajax call has a configured client and gateway to
        // reach.
        HLEnvironmentManagerModule.initDatabase(activity.application)
        Fetch.init(activity.application, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "card-user"
                override fun getUserId() = "1"
                override fun getDeviceId() = "d"
            }
        })
        GatewayStub.start()
        val routed = mutableListOf<String>()
        // The router records each URL handed to navigator.
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).withRouter(object : IRouter {
            override fun navigator(url: String) { routed += url }
        }).build(activity))
        val natives = mutableListOf<Map<String, Any>>()
        var closed = false
        val info = MagicInfo.Builder().withCallNativeListener(object : IOnCubeCallNativeListener {
            override fun onCallNative(params: Map<String, Any>) { natives += params }
        }).apply { customerOperationHandler = object : IOnCubeCustomerOperationHandler { override fun close() { closed = true } } }.build()
        // onCreated sends the ajax answer's code and account status to native code. It then shows
        // a two-button alert whose callback reports the button index and calls closeAndRouter.
        val logic = """({onCreated: function() { var wk = this.wk;
            wk.ajax({data: {module: 'platform', action: 'user.account.info'}, success: function(r) { wk.callNative({ajax: r.code, status: r.data.accountStatus}); }});
            wk.alert({title: '喂养', content: '现在喂吗', buttons: [{text: '稍后'}, {text: '去喂养'}],
                onClickButton: function(i) { wk.callNative({button: i}); wk.closeAndRouter('cynorex://pet/app/home/pet_main'); }}); }})"""
        val file = File.createTempFile("ajax", ".json").apply {
            // Newlines become spaces because the logic sits inside a JSON string.
            writeText("""{"layout":{"type":"layout","jsLifecycle":"1","children":[]},"logic":"${logic.replace("\n", " ")}"}""")
        }
        val box = MagicBoxLayout(activity).also { activity.setContentView(it) }
        box.loadWithStyleUrl(file.toURI().toString(), emptyMap(), info)
        // Up to 500 rounds of 10 ms, until the ajax answer has arrived and an alert dialog exists.
        repeat(500) { if (natives.isEmpty() || ShadowAlertDialog.getLatestAlertDialog() == null) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }

        assertEquals(listOf(mapOf("ajax" to 0, "status" to 0)), natives)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("现在喂吗", Shadows.shadowOf(dialog).message.toString())
        // As asserted below, the negative button reports index 1, the second entry in the buttons
        // list.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Waits until the close handler has run.
        repeat(300) { if (!closed) { Thread.sleep(10); ShadowLooper.idleMainLooper() } }
        assertEquals(mapOf("button" to 1), natives.last())
        assertEquals(listOf("cynorex://pet/app/home/pet_main"), routed)
        assertEquals(true, closed)
    }

    /** A page's shared JS context manager is kept while the page lives and let go when it is destroyed. */
    @Test
    fun aPagesJsContextManagerIsLetGoWhenThePageIsDestroyed() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Obtains the manager under a fixed key, creating it with the page if none is held yet.
        val obtain = { WKLifecycleCore.obtain(page.get(), "jsContext_WKJSContextManager") { WKJSContextManager(it) } }
        val manager = obtain()
        // The main looper is idled between the two calls, and the same instance must still come
        // back.
        ShadowLooper.idleMainLooper()
        assertSame(manager, obtain())

        // After the page is destroyed, the held manager is let go, so the next obtain creates a
        // new one.
        page.destroy()
        assertNotSame(manager, obtain())
    }
}
