/*
 * Robolectric test that sends the app a socket-style notify broadcast and checks that the cat
 * garden shows a level-up sheet. Setup runs in a fixed order: the gateway session, then the
 * location and user-center singletons, then the routed PetCatGardenActivity made visible, and
 * finally the chat manager, whose start lets notify broadcasts reach the app. The message body
 * names a modal and carries a list of levels. After the sheet appears, it is measured at phone
 * width so the line counts of its two texts can be checked.
 */
package com.pet.virtual.main.petgrade

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.testing.startGateway
import com.hello.pet.testing.texts
import com.hello.pet.testing.textViews
import com.hello.pet.testing.waitUntil
import com.pet.virtual.main.catgarden.PetCatGardenActivity
import com.pet.virtual.main.service.UserCenterInit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Pet grade: a cat's level-up message from the socket shows the level-up sheet in the cat garden. */
@RunWith(RobolectricTestRunner::class)
class PetGradeDialogTest {

    @Test
    fun levelUpMessageShowsTheGradeSheetInTheGarden() {
        val app = RuntimeEnvironment.getApplication()
        startGateway("grade-user", "", "d")
        LocationManager.getInstance()
        UserCenterInit.init(app)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.createPathRequest(home, "/pet/cat_garden").start()
        // visible() attaches the garden's window, so a sheet it opens has a host on screen.
        Robolectric.buildActivity(PetCatGardenActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible()
        // the socket's notify broadcasts reach the app once its live-feed data service has started
        CatHouseChatManager.instance.init(app)

        // curLevel is 2, and the checks below expect texts from the second intimacyLevels entry,
        // the only one that carries a title, not from the first.
        val body = """{"modalName":"garden_cat_level_medal","catHouseId":"11","modalDetailData":{"curLevel":2,"catName":"小橘",
            "intimacyLevels":[{"levelId":"1","levelTitle":"Lv1 相识"},{"levelId":"2","levelTitle":"Lv2 好朋友","title":"亲密度升级了"}]}}"""
        // The notify code and the JSON body travel as string extras under the socket manager's
        // keys.
        app.sendBroadcast(Intent("com.cheyaoshi.cksocketkit.socketmanager.action_tcp_notify")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyCode", "6501")
            .putExtra("com.cheyaoshi.cksocketkit.socketmanager.notifyBody", body))
        // Each poll moves the main looper's clock on by 100 ms, so the half-second delay has
        // passed after about five polls, well inside the 15-second limit.
        waitUntil("the grade sheet", 15_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the sheet shows half a second later
            // The "== true" turns a missing dialog, window or text into false rather than an
            // exception, so the wait simply keeps polling.
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it).contains("Lv2 好朋友") } == true
        }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("亲密度升级了"))
        // on a phone-wide sheet its texts read in whole lines
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Exactly 480 wide and at most 800 high, then laid out at the measured height.
        // TextView.getLineCount returns 0 while a view has no layout, so the line check needs this
        // pass.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        sheet.layout(0, 0, 480, sheet.measuredHeight)
        val lines = textViews(sheet).filter { it.text.toString() in setOf("Lv2 好朋友", "亲密度升级了") }.map { it.lineCount }
        // The counts are the failure message. Both texts must be found and each must fit on one
        // line: [1, 1] passes, while [1, 2] or [1] fails.
        assertTrue(lines.toString(), lines.size == 2 && lines.all { it == 1 })
    }
}
