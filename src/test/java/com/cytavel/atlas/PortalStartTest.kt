/*
 * Exercises the app's start in PortalActivity: the privacy gate, the bottom tabs, the start-up
 * tasks, and how links, pushes, badges and bubbles reach their pages. launch initialises the
 * environment database, starts GatewayStub and sets up the activity, so every test meets a served
 * backend. answerPrivacy clicks one of the privacy fragment's buttons and gives the window focus
 * back. Tests that skip the gate mark privacy as agreed and call onUserPrivacy(true) before
 * launching, either through openHome or directly. Many steps drain the main looper with idle so
 * that posted work has run before an assertion reads its effect.
 */
package com.cytavel.atlas

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.atlas.business.portal.view.BubbleViewManager
import com.cytavel.platform.service.bottomtab.BottomDotStyle
import com.hello.pet.support.config.Bubble
import com.hello.pet.support.service.IBubbleService
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.router.DeepLinkHelper
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.cytavel.dbbundle.DBHelper
import com.hello.pet.testing.logInThroughGateway
import com.hello.pet.testing.waitUntil
import com.hello.pet.gatewaystub.actions.ShellActions
import com.cytavel.atlas.application.task.AnnouncementTask
import com.cytavel.h5offline.HBOffline
import com.cytavel.h5offline.core.OfflineManager
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The app's start: privacy gate, home tabs, links and pushes opening their pages. */
@RunWith(RobolectricTestRunner::class)
class PortalStartTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs everything queued on Robolectric's paused main looper; without it, posted UI work and
     * callbacks would not have happened yet.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The default intent is a plain launch. Tests pass in the intent a scheme activity produced to
     * reproduce a start from a link.
     */
    private fun launch(intent: Intent = Intent(app, PortalActivity::class.java)): ActivityController<PortalActivity> {
        // This has to run before the activity is built, because setup drives onCreate, onStart and
        // onResume in one go.
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        val controller = Robolectric.buildActivity(PortalActivity::class.java, intent).setup()
        idle()
        return controller
    }

    private fun answerPrivacy(controller: ActivityController<PortalActivity>, agree: Boolean) {
        // findFragmentByTag returns null if the fragment is absent, so a start that skipped the
        // privacy gate fails here on the !!.
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("PrivacyFragment")!!
        dialog.requireView().findViewById<android.view.View>(if (agree) R.id.privacy_agree else R.id.privacy_disagree).performClick()
        idle()
        // the dialog is gone: the page has the focus again
        controller.windowFocusChanged(true)
        idle()
    }

    @Test
    fun refusingThePrivacyStatementClosesTheApp() {
        val controller = launch()
        val portal = controller.get()
        assertFalse(DeepLinkHelper.isDeepLinkScheme("cynorex"))
        answerPrivacy(controller, false)
        assertTrue(portal.isFinishing)
        assertFalse(PrivacyUtils.isPrivacyAgreed(app))
    }

    @Test
    fun agreeingStartsTheAppAndShowsTheHomeTabs() {
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        // The announcements are put into GatewayStub before launch so that the start-up fetch
        // finds them.
        GatewayStub.store()[ShellActions.ANNOUNCEMENTS] = listOf(mapOf("noticeType" to 0, "title" to "停车区调整"))
        // an offline H5 package the config server offers, its zip served by the stand-in
        val zip = java.io.ByteArrayOutputStream().also { bytes ->
            java.util.zip.ZipOutputStream(bytes).use { it.putNextEntry(java.util.zip.ZipEntry("index.html")); it.write("<html>cats</html>".toByteArray()) }
        }.toByteArray()
        GatewayStub.store()["file:/h5/petH5.zip"] = zip
        GatewayStub.store()[ShellActions.OFFLINE_PKGS] = listOf(mapOf("name" to "petH5", "guid" to "g1", "version" to "1.0",
            "url" to "https://m.app.example/pet/", "downloadUrl" to GatewayStub.url().removeSuffix("/api") + "/h5/petH5.zip"))
        // Clears the offline state left by earlier tests, so the install observed below is this
        // test's own.
        OfflineManager.reset()
        val controller = launch()
        val portal = controller.get()
        answerPrivacy(controller, true)
        assertTrue(PrivacyUtils.isPrivacyAgreed(app))
        // realCreate ran: the app's link schemes are set up
        assertTrue(DeepLinkHelper.isDeepLinkScheme("cynorex"))
        // containsAll allows extra tabs and any order, and the message lists the actual tags if
        // the check fails.
        val tags = RegisterManager.getInstance().registers.map { it.tabData.tag }
        assertTrue(tags.toString(), tags.containsAll(listOf("petMain", "petCircle", "petChat", "petMe")))
        // the chat module's own tab service is in the build: its tab is the one shown
        assertEquals("聊天", RegisterManager.getInstance().getRegisterByTag("petChat").registerData.unSelectData.title)
        assertFalse(portal.isFinishing)
        // the start-up tasks ran: offline H5 packages set up, the announcements fetched and kept
        assertTrue(HBOffline.isInitialized())
        // The package install and the announcement fetch both finish after the start returns, so
        // the test waits for each with waitUntil instead of asserting once.
        waitUntil("the offered offline package installed") {
            OfflineManager.getInstance().route(Uri.parse("https://m.app.example/pet/index.html")) != null
        }
        waitUntil("the announcements kept") { AnnouncementTask.getNotices().any { it["title"] == "停车区调整" } }
    }

    @Test
    fun circleLinkSelectsTheCircleTab() {
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val controller = launch()
        // the circle tab opens for a signed-in user
        DBHelper.init(app)
        logInThroughGateway("13900003333")
        val portal = controller.get()
        val scheme = Robolectric.buildActivity(HostSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("cynorex://cytavel.com/app/home/pet_circle"))).setup().get()
        idle()
        val next = shadowOf(scheme).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, next.component!!.className)
        assertEquals("petCircle", next.getStringExtra("bottomTab"))
        controller.newIntent(next)
        assertEquals("petCircle", portal.currentTab)
    }

    @Test
    fun tappedPushOpensItsPage() {
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        val controller = launch()
        val portal = controller.get()
        val link = "cynorex://cytavel.com/pet/topic/detail?topicId=9"
        // The url sits two levels deep as JSON text: inside the n_extras string, which is itself
        // inside the m_content string.
        val content = JSONObject().put("m_content", JSONObject().put("n_extras", JSONObject().put("url", link).toString()).toString())
        val push = Intent(app, PortalActivity::class.java).putExtra("key_message", MiPushMessage().apply { this.content = content.toString() })
        controller.newIntent(push)
        idle()
        val opened = shadowOf(portal).nextStartedActivity
        assertNotNull(opened)
        assertEquals(link, opened.dataString)
    }

    @Test
    fun linkBeforeTheHomeIsReadyOpensOnceItIs() {
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        // isHomeReady is static, so it is forced to false to make the link take the pending path
        // whatever earlier tests left behind.
        PortalPresenterImpl.isHomeReady = false
        val link = "cynorex://cytavel.com/pet/topic/detail?topicId=9"
        val scheme = Robolectric.buildActivity(HostSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get()
        // the home is not ready: the link goes to the app's start as its pending scheme path
        val start = shadowOf(scheme).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, start.component!!.className)
        assertEquals(link, start.getStringExtra("schemePath"))
        val controller = launch(start)
        val portal = controller.get()
        var opened = shadowOf(portal).nextStartedActivity
        while (opened != null && opened.dataString != link) {
            // handed on again while the tabs were loading: it comes back once they are in
            assertTrue(PortalPresenterImpl.isHomeReady)
            controller.newIntent(opened)
            idle()
            opened = shadowOf(portal).nextStartedActivity
        }
        assertEquals(link, opened!!.dataString)
    }

    private fun openHome(): PortalActivity {
        PrivacyUtils.setPrivacyAgreed(app)
        CytaVelApp.cytaVelApp.onUserPrivacy(true)
        return launch().get()
    }

    /**
     * Collects the text of shown TextViews only, recursing through groups, so hidden badges and
     * tips do not count.
     */
    private fun texts(view: android.view.View): List<String> = when (view) {
        is android.widget.TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun tabBadgeShowsTheNumberAPartSends() {
        val portal = openHome()
        // Asserting absence first shows that the later "99+" comes from this call.
        assertFalse(texts(portal.window.decorView).contains("99+"))
        // A count of 120 is displayed as "99+", so the badge caps any count above 99.
        HelloRouter.getService(IBottomTabService::class.java).showMsgNumberByTag("petChat", 120, BottomDotStyle.NUMBER)
        idle()
        assertTrue(texts(portal.window.decorView).contains("99+"))
    }

    @Test
    fun partEventsShowTheMeTabTipAndHideTheTabBar() {
        val portal = openHome()
        val tabs = HelloRouter.getService(IBottomTabService::class.java)
        tabs.notifyEvent("SHOW_MINE_BUBBLE_GUIDE", hashMapOf("content" to "a new cat"))
        idle()
        assertTrue(texts(portal.window.decorView).contains("a new cat"))
        // No idle follows this call, so the tab bar has to be hidden synchronously for the next
        // assertion to pass.
        tabs.notifyEvent("hideButtonTab", null)
        assertFalse(portal.findViewById<android.view.View>(R.id.register_tab_llt_group).isShown)
    }

    @Test
    fun backTwiceLeavesTheHome() {
        val portal = openHome()
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first press only shows the exit hint; the second, sent straight after, moves the
        // task to the back.
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals(app.getString(R.string.msg_exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(shadowOf(portal).isTaskMovedToBack)
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(shadowOf(portal).isTaskMovedToBack)
    }

    @Test
    fun miniProgramLinkWithoutWeChatSaysSo() {
        openHome()
        Robolectric.buildActivity(HostSchemeActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("cynorex://cytavel.com/open_wechat_mini_program?userName=gh_pet&path=pages/index"))).setup()
        idle()
        // The Robolectric host has no WeChat app, so the mini-program link ends in the
        // not-installed toast.
        assertEquals(app.getString(R.string.user_str_wechat_not_install), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tabBubbleShowsAndItsTapOpensItsLink() {
        val portal = openHome()
        val link = "cynorex://cytavel.com/pet/topic/detail?topicId=9"
        val bubble = Bubble().apply { tab = "petCircle"; title = "new topics"; schemeUrl = link }
        HelloRouter.getService(IBubbleService::class.java).showTabBubble(bubble, true)
        idle()
        // popWindow is held statically by BubbleViewManager; the !! fails the test if no bubble
        // window was created.
        val window = BubbleViewManager.popWindow!!
        assertTrue(window.isShowing)
        assertTrue(texts(window.contentView).contains("new topics"))
        window.contentView.findViewById<android.view.View>(R.id.ct_bubble_container).performClick()
        idle()
        // Tapping the bubble dismisses its window before the link's page is started.
        assertFalse(window.isShowing)
        val opened = shadowOf(portal).nextStartedActivity
        assertEquals("com.pet.circle.main.activity.PetTopicDetailActivity", opened.component!!.className)
    }
}
