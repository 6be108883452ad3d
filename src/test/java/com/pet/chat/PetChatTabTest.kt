/*
 * Boots PortalActivity as the app does. It agrees to the privacy fragment and gives the window
 * focus. It then logs a user in by requesting a code from the gateway stub, registering with that
 * code, and saving the returned user data to the database. With a user stored, new intents switch
 * the bottom tab through the bottomTab extra. The test checks which fragments are shown and hidden
 * after switching to chat and back.
 */
package com.pet.chat

import android.content.Intent
import android.os.Looper
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.gatewaystub.actions.AccountActions
import com.hello.pet.livefeed.PetHomeBaseFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** From the app's home, the chat tab shows the conversation list over the home page, which stays (hidden) for the way back. */
@RunWith(RobolectricTestRunner::class)
class PetChatTabTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs fifty rounds of idling, each followed by a 10 ms sleep, so work posted from background
     * threads over at least half a second reaches the main looper.
     */
    private fun idle() = repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

    @Test
    fun theChatTabShowsTheConversationListAndHomeComesBack() {
        HLEnvironmentManagerModule.initDatabase(app)
        GatewayStub.start()
        val controller = Robolectric.buildActivity(PortalActivity::class.java, Intent(app, PortalActivity::class.java)).setup().visible()
        idle()
        // The !! fails the test at once if the privacy fragment was not shown.
        controller.get().supportFragmentManager.findFragmentByTag("PrivacyFragment")!!
            .requireView().findViewById<android.view.View>(R.id.privacy_agree).performClick()
        idle()
        // Robolectric's controller does not send focus on visible(), so it is sent here.
        controller.windowFocusChanged(true)
        DBHelper.init(app)
        val phone = "13900004444"
        GatewayStub.answer("""{"action":"user.account.sendCodeV3","mobile":"$phone"}""")
        // AccountActions.sentCode returns the code the stub issued for this phone, so the login
        // request matches it.
        val login = JSONObject(GatewayStub.answer(
            """{"action":"pet.user.app.user.userLoginRegister","mobile":"$phone","code":"${AccountActions.sentCode(phone)}"}"""))
        // Only the data object of the login response is stored as the user info.
        DBAccessor.getInstance().userAccessor.saveUserInfo(login.getJSONObject("data").toString())

        val portal = controller.get()
        // newIntent delivers the tab switch to the running activity instead of creating a new one.
        controller.newIntent(Intent(app, PortalActivity::class.java).putExtra("bottomTab", "petChat"))
        idle()
        assertEquals("petChat", portal.currentTab)
        val fm = portal.supportFragmentManager
        val chat = fm.fragments.first { it is PetChatHomepageFragment }
        assertTrue(chat.childFragmentManager.fragments.first { it is PetConversationListFragment }.requireView().isShown)
        val home = fm.fragments.first { it is PetHomeBaseFragment }
        // The home fragment stays added but hidden, so switching back reuses the same instance.
        assertTrue(home.isAdded && home.isHidden)

        controller.newIntent(Intent(app, PortalActivity::class.java).putExtra("bottomTab", "petMain"))
        idle()
        assertTrue(home.requireView().isShown)
        assertTrue(fm.fragments.first { it is PetChatHomepageFragment }.isHidden)
    }
}
