package com.pet.virtual.main

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.mapbundle.LocationManager
import com.cytavel.magiccube.v2.configs.MagicStarer
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.textViews as texts
import com.pet.business.login.LoginUserAvatarActivity
import com.pet.virtual.main.service.UserCenterInit
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The user page reads its header from the gateway: the profile saved on the avatar page, and follow counts. */
@RunWith(RobolectricTestRunner::class)
class PetUserPageTest {

    private fun waitUntil(condition: () -> Boolean) = com.hello.pet.testing.waitUntil(30_000, condition)

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        HLEnvironmentManagerModule.initDatabase(app)
        DBHelper.init(app)
        DBAccessor.getInstance().userAccessor.saveUserInfo("{\"token\":\"t\",\"guid\":\"g\"}")
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getToken() = "t"
                override fun getUserId() = "1001"
                override fun getDeviceId() = "d"
            }
        })
        LocationManager.getInstance()
        GatewayStub.start()
        GatewayStub.store()["account.token:t"] = "13800000000"
        GatewayStub.store()["account.user:13800000000"] = hashMapOf<String, Any>("id" to "1001")
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
        UserCenterInit.init(app)
        MagicCube.doInit(MagicStarer.Builder().withEnabled(true).build(app))
    }

    private fun showUserPage(userId: String?): AppCompatActivity {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, PetUserCenterFragment.newInstance(userId)).commitNow()
        return activity
    }

    @Test
    fun profileSavedOnTheAvatarPageShowsOnTheMePage() {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/avatar").start()
        val page = Robolectric.buildActivity(LoginUserAvatarActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        page.findViewById<EditText>(R.id.userNickName).setText("阿花")
        page.findViewById<EditText>(R.id.etUserIntroduction).setText("每天都去喂小橘")
        page.findViewById<View>(R.id.login_submit).performClick()
        waitUntil { page.isFinishing }

        val me = showUserPage(null)
        waitUntil { texts(me.window.decorView).map { it.text.toString() }.containsAll(listOf("阿花", "每天都去喂小橘")) }
    }

    @Test
    fun followingAUserRaisesTheirFansCount() {
        val other = showUserPage("2002")
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 0" } }
        texts(other.window.decorView).first { it.text.toString() == "关注TA" }.performClick()
        waitUntil { texts(other.window.decorView).any { it.text.toString() == "粉丝 1" } }
    }

    @Test
    fun fansPageListsWhoFollowsMe() {
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("follows:3003") { LinkedHashSet<String>() } as MutableSet<String>).add("1001")
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, "/pet/fansFocus?index=1&userId=1001").start()
        val page = Robolectric.buildActivity(PetFollowFansActivity::class.java, shadowOf(from).nextStartedActivity).setup().visible().get()
        waitUntil { texts(page.window.decorView).any { it.text.toString() == "用户3003" } }
    }
}
