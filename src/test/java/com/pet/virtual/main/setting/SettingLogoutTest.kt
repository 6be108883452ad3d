/*
 * Robolectric tests for the settings page. Each test starts from the session restored in signIn
 * and reaches SettingActivity through the router from a bare activity. The tests click rows, then
 * check the next started intent, the latest dialog or toast, files in the cache folder, or entries
 * stored by the gateway stub. The auto-renewal test buys a series card and marks its order paid
 * before opening settings, because the row's state comes from the server's answer. Pausing and
 * resuming the settings controller makes the page read that state again.
 */
package com.pet.virtual.main.setting

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.mapbundle.LocationManager
import com.hello.pet.gatewaystub.actions.PayAdsActions
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.pet.virtual.main.CancelAccountActivity
import com.pet.virtual.main.RecommendManagerActivity
import java.io.File
import com.hello.pet.support.net.PetSupportNetClient
import com.hello.pet.support.repo.request.PetCardPurchaseRequest
import com.hello.pet.testing.startGatewayForStoredSession
import com.hello.pet.testing.texts
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Settings (route /pet/setting): logout, the VIP auto-renewal row and its manager page, clearing the cache, the recommendation switch, cancelling the account. */
@RunWith(RobolectricTestRunner::class)
class SettingLogoutTest {

    @Before
    fun signIn() {
        startGatewayForStoredSession()
        LocationManager.getInstance()
        // The stored user info is JSON holding a token and a guid. The logout test later expects
        // that token to be empty.
        DBAccessor.getInstance().getUserAccessor().saveUserInfo("{\"token\":\"t-9\",\"guid\":\"g-9\"}")
    }

    /**
     * Returns the controller rather than the activity, so a test can later pause, resume or show
     * the page.
     */
    private fun openSettings(): ActivityController<SettingActivity> {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/setting").start()
        return Robolectric.buildActivity(SettingActivity::class.java, shadowOf(home).nextStartedActivity).setup()
    }

    /**
     * Every wait in this class gets a 20-second limit.
     */
    private fun waitUntil(condition: () -> Boolean) = com.hello.pet.testing.waitUntil(20_000, condition)

    @Test
    fun confirmedLogoutClearsTheLoginAndGoesHome() {
        val page = openSettings().get()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_loginout).visibility)

        page.findViewById<View>(R.id.tv_loginout).performClick()
        // android.R.id.button1 is the dialog's positive button, which confirms the logout prompt.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        // Idling runs the logout's posted work before the token and the started activity are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(DBAccessor.getInstance().getUserAccessor().getToken().isNullOrEmpty())
        val next = shadowOf(page).nextStartedActivity
        // Logout must lead to the portal activity, opened on the petMain bottom tab.
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", next.component?.className)
        assertEquals("petMain", next.getStringExtra("bottomTab"))
        // the settings of the guest now: no auto-renewal row (the server answers a guest nothing)
        val guest = openSettings().get()
        // One second of looper time lets the guest page's answer arrive before the row is checked
        // to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertFalse(guest.findViewById<View>(R.id.ll_auto_renew).isShown)
    }

    @Test
    fun closingTheAutoRenewalOffersToOpenItAgain() {
        // a paid monthly series card renews itself
        val order = PetSupportNetClient.getPetSupportService()
            .purchasePetCard(PetCardPurchaseRequest().apply { payKey = "vip.series"; price = "15"; type = 1 }).execute()
        PayAdsActions.setPaid(order.body()!!.data!!.payNo!!)
        val settings = openSettings()
        val row = settings.get().findViewById<View>(R.id.ll_auto_renew)
        val open = settings.get().findViewById<TextView>(R.id.auto_renew_tv)
        // the renewing card's answer shows the row without its "open" label
        waitUntil { row.visibility == View.VISIBLE && open.visibility == View.GONE }

        row.performClick()
        // Clicking the row started the manager page. It is built from that intent, and its product
        // text must finish loading before the button is clicked.
        val manager = Robolectric.buildActivity(AutoRenewManagerActivity::class.java, shadowOf(settings.get()).nextStartedActivity).setup().get()
        waitUntil { manager.findViewById<TextView>(R.id.autoRenewProductTv).text.toString() == "连续包月" }
        manager.findViewById<View>(R.id.tv_auto_renew).performClick()
        // Confirming the dialog turns renewal off, and the manager finishes once that is done.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        waitUntil { manager.isFinishing }

        // Pause and resume take the settings page through onResume again. The "open" label
        // reappearing shows the renewal is now off.
        settings.pause().resume()
        waitUntil { open.visibility == View.VISIBLE }
        assertEquals("开启自动续费", open.text.toString())
    }

    @Test
    fun clearingTheCacheEmptiesTheAppsCacheFolders() {
        // the row shows in the experiment's version that offers it
        GatewayStub.store()["abtest.202402201453430420"] = mapOf("versionId" to "202402201453433960")
        // A 4096-byte file in a subfolder of the cache dir. The test checks this file itself, so
        // the clearing must reach into subfolders.
        val cached = File(RuntimeEnvironment.getApplication().cacheDir, "image_manager_disk_cache/a.0")
            .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val page = openSettings().get()
        val row = page.findViewById<View>(R.id.ll_clear_cache)
        waitUntil { row.visibility == View.VISIBLE }
        row.performClick()
        val confirm = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_confirm)
        // the sheet's own ground under its buttons (its window is transparent)
        val sheet = (confirm.parent as View).background as ColorDrawable
        // The confirm button's parent must paint a fully opaque colour that differs from the
        // button's text colour, so the text stays readable over the transparent window.
        assertTrue(sheet.alpha == 255 && sheet.color != confirm.currentTextColor)
        assertEquals("清理", confirm.text.toString())
        confirm.performClick()
        // The check follows the click with no wait, so the deletion must be finished by the time
        // performClick returns.
        assertFalse(cached.exists())
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theRecommendationSwitchKeepsItsState() {
        val settings = openSettings().get()
        settings.findViewById<View>(R.id.ll_recommend).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        // Both manager pages are built from the same intent. One click on the first page's switch
        // must leave the second page's switch off, so the state outlives the activity.
        Robolectric.buildActivity(RecommendManagerActivity::class.java, intent).setup().get()
            .findViewById<SwitchButton>(R.id.recommend_notice_switch).performClick()
        val again = Robolectric.buildActivity(RecommendManagerActivity::class.java, intent).setup().get()
        assertFalse(again.findViewById<SwitchButton>(R.id.recommend_notice_switch).isChecked)
    }

    @Test
    fun cancelAccountRowOpensItsPage() {
        val settings = openSettings().get()
        settings.findViewById<View>(R.id.ll_cancel_account).performClick()
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals(CancelAccountActivity::class.java.name, intent.component?.className)
    }

    @Test
    fun everyRowShowsItsWordAndOpensItsPage() {
        // visible() attaches the window. The decor view is then measured and laid out at 480 by
        // 800, so each row gets a real height.
        val page = openSettings().visible().get()
        page.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        val rows = mapOf(R.id.ll_FAQ to "常见问题", R.id.ll_about_pet to "关于我们", R.id.ll_child_pay_protocol to "儿童支付协议",
            R.id.ll_notify_setting to "通知设置", R.id.ll_permission_set to "权限设置", R.id.ll_privacy to "隐私政策",
            R.id.ll_setting_cat_notify to "猫咪提醒", R.id.ll_user_privacy to "用户隐私")
        for ((id, word) in rows) {
            val row = page.findViewById<View>(id)
            // The row's word is the failure message. Each row must be shown, have a height above
            // 0, and contain its word among its texts.
            assertTrue(word, row.isShown && row.height > 0 && word in texts(row))
            row.performClick()
            // nextStartedActivity removes the intent it returns, so each row's check sees only the
            // start from its own click.
            assertNotNull(word, shadowOf(page).nextStartedActivity)
        }
        val logout = page.findViewById<TextView>(R.id.tv_loginout)
        assertTrue(logout.isShown && logout.height > 0 && logout.text.toString() == "退出登录")
    }
}
