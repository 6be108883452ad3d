package io.rong.pet.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.waitUntil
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

    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        connectInternet()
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
