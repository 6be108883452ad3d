package io.rong.pet.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.gatewaystub.GatewayStub
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The group pages opened by their routes: recommended groups (a tap opens the group's home), and a group's member list. */
@RunWith(RobolectricTestRunner::class)
class GroupListPagesTest {

    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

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
        GatewayStub.start()
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        })
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
    }

    private fun texts(v: View): List<String> {
        if (v is RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            v.layout(0, 0, 1080, 4000)
        }
        return (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
    }

    @Suppress("UNCHECKED_CAST")
    private fun open(path: String, vararg extras: Pair<String, String>): Activity {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, path).apply { extras.forEach { putExtra(it.first, it.second) } }.start()
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun recommendedGroupsPageListsTheGroups() {
        val page = open("/pet/recommendlist")
        val list = page.findViewById<RecyclerView>(com.hello.pet.R.id.recommend_recycler_view)
        waitUntil { texts(list); list.childCount >= 1 }
        list.getChildAt(list.childCount - 1).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(GroupHomePageActivity::class.java.name, next.component?.className)
        assertEquals("1001", next.getStringExtra("groupId"))
    }

    @Test
    fun memberListShowsTheGroupsMembers() {
        GatewayStub.answer("""{"action":"pet.social.app.im.group.in","groupId":"1001","userId":"7007"}""")
        val page = open("/pet/user/list", "groupId" to "1001")
        waitUntil { texts(page.window.decorView).count { it.startsWith("猫友") } >= 2 }
    }
}
