/*
 * Signs in as user 1001, opens each group page by Intent or by HelloRouter path, and waits for
 * gateway data before acting. Settings tests seed a group in the GatewayStub store through
 * ownGroupSettings and, after a change, reopen the same id to prove the change was stored, not
 * only drawn.
 */
package io.rong.pet.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.gatewaystub.GatewayStub
import com.hello.pet.testing.connectInternet
import com.hello.pet.testing.preloadAlerts
import com.hello.pet.testing.signInWithStoredToken
import com.hello.pet.testing.tapInDialog
import com.hello.pet.testing.waitUntil
import com.pet.circle.main.PostCardActivity
import io.rong.pet.widget.CustomToolBar
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The group pages opened by their routes: recommended groups (a tap opens the group's home), a group's member list;
 * its owner's settings page: the daily live-room share limit, the avatar, a bound cat house, dissolving the group, sharing it.
 */
@RunWith(RobolectricTestRunner::class)
class GroupListPagesTest {

    /**
     * Runs before every test, so each page opens signed in and online, with 1001 stored as the
     * user id, the same id ownGroupSettings writes as each group's ownerId.
     */
    @Before
    fun signIn() {
        val app = RuntimeEnvironment.getApplication()
        signInWithStoredToken()
        connectInternet()
        SPHandle.getNamed(app, "sp_miaowa_shareinfo").putString2("key_miaowa_id", "1001")
    }

    /**
     * Collects the text of every TextView under v, a view's own text first and then its children's
     * in order. A RecyclerView only has child views for rows it has laid out, so it is first
     * measured and laid out at 1080 by 4000 pixels, and the rows that fit are then among its
     * children.
     */
    private fun texts(v: View): List<String> {
        if (v is RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            v.layout(0, 0, 1080, 4000)
        }
        return (if (v is TextView) listOf(v.text.toString()) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
    }

    /**
     * Starts the route from a throwaway AppCompatActivity, with the extras added before start().
     * It then takes the Intent the router launched from that activity's shadow and builds the
     * target activity from it, so the page sees the same extras. The cast is unchecked because the
     * class is looked up by name.
     */
    @Suppress("UNCHECKED_CAST")
    private fun open(path: String, vararg extras: Pair<String, String>): Activity {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HelloRouter.createPathRequest(from, path).apply { extras.forEach { putExtra(it.first, it.second) } }.start()
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /** A group of the signed-in user's ("1001"), its settings page open as its owner sees it. */
    private fun ownGroupSettings(groupId: String, groupName: String = "橘猫群"): GroupConversationDetailActivity {
        GatewayStub.answer("""{"action":"pet.social.app.group.recommend.list","userId":"1001"}""") // the stand-in's groups first
        // getOrPut creates the im.groups map on first use. putIfAbsent then keeps a group already
        // stored under this id, so a second call for the same id reopens the changed record
        // instead of resetting it. A new group is owned by 1001, with 1001 as its only member.
        @Suppress("UNCHECKED_CAST")
        (GatewayStub.store().getOrPut("im.groups") { java.util.concurrent.ConcurrentHashMap<String, Any>() } as MutableMap<String, Any>).putIfAbsent(groupId,
            hashMapOf("groupId" to groupId, "groupName" to groupName, "desc" to "", "avatar" to "", "ownerId" to "1001", "ownerName" to "猫友1001",
                "members" to java.util.Collections.synchronizedList(arrayListOf("1001"))))
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), GroupConversationDetailActivity::class.java)
            .putExtra("groupId", groupId).putExtra("GROUP_IS_OWNER", true)
        val page = Robolectric.buildActivity(GroupConversationDetailActivity::class.java, intent).setup().get()
        waitUntil { page.findViewById<TextView>(R.id.tv_group_name_des).text == groupName }
        return page
    }

    @Test
    fun ownerRaisesTheDailyShareLimit() {
        val page = ownGroupSettings("2001")
        val limit = page.findViewById<TextView>(R.id.tv_group_limit_live_roome_share_des)
        // The limit text starts at 5次/每日/每人; one tap on plus and a confirm must raise it to 6.
        waitUntil { limit.text == "5次/每日/每人" }
        page.findViewById<View>(R.id.rl_group_limit_live_room_share).performClick()
        // DialogFragment.show commits its transaction on the main looper, so idling is needed
        // before findFragmentByTag can return the dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = (page.supportFragmentManager.findFragmentByTag("limit_dialog") as androidx.fragment.app.DialogFragment).dialog!!
        dialog.findViewById<View>(R.id.iv_limit_share_plus).performClick()
        assertEquals("确定", dialog.findViewById<TextView>(R.id.tv_pet_im_limit_recognize).text.toString())
        dialog.findViewById<View>(R.id.tv_pet_im_limit_recognize).performClick()
        waitUntil { limit.text == "6次/每日/每人" }
        val again = ownGroupSettings("2001").findViewById<TextView>(R.id.tv_group_limit_live_roome_share_des)
        waitUntil { again.text == "6次/每日/每人" }
    }

    @Test
    fun ownerChangesTheAvatar() {
        val page = ownGroupSettings("2002")
        val picture = java.io.File(page.cacheDir, "cat.png")
        // Writes a 400 by 400 single-colour PNG into the cache directory, which the clip page gets
        // as a file Uri.
        picture.outputStream().use { android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888)
            .apply { eraseColor(0xFFFF9800.toInt()) }.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        val intent = android.content.Intent(page, ClipAvaterActivity::class.java).setData(android.net.Uri.fromFile(picture))
            .putExtra("GROUP_ID", "2002").putExtra("OPERATE_ID", "1001").putExtra("OPERATE_NAME", "猫友1001").putExtra("PORTRAIT_URI", "")
        val clip = Robolectric.buildActivity(ClipAvaterActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        clip.findViewById<View>(R.id.tv_clip_cvsation_comfirm).performClick()
        waitUntil { clip.isFinishing }
        val again = ownGroupSettings("2002")
        waitUntil { again.findViewById<View>(R.id.riv_group_info_avater).visibility == View.VISIBLE }
    }

    @Test
    fun avatarPageWorksOnTheGroupLastOpened() {
        // Two groups are opened whose names start differently: 橘猫群 for 2006 and 狸花群 for 2007. The
        // placeholder must show 狸, so the avatar page has to use 2007, the group opened last.
        ownGroupSettings("2006")
        val page = ownGroupSettings("2007", "狸花群")
        val intent = android.content.Intent(page, AvaterActivity::class.java).putExtra("GROUP_ID", "2007")
            .putExtra("OPERATE_ID", "1001").putExtra("OPERATE_NAME", "猫友1001").putExtra("PORTRAIT_URI", "")
        val avatar = Robolectric.buildActivity(AvaterActivity::class.java, intent).setup().get()
        assertEquals("狸", avatar.findViewById<TextView>(R.id.tv_group_change_avatar_none).text.toString())
    }

    @Test
    fun ownerBindsASubscribedCatHouse() {
        ownGroupSettings("2003")
        GatewayStub.answer("""{"action":"pet.user.app.home.subscribeCatHouse","cathouseid":"43"}""")
        // the bind page works on the group conversation last opened
        com.cytavel.userbundle.business.versionupdate.util.SPUtils.put(RuntimeEnvironment.getApplication(), "chat_group_id", "2003")
        val bind = Robolectric.buildActivity(GroupBindHouseListActivity::class.java).setup().get()
        val list = bind.findViewById<RecyclerView>(R.id.recycler_view)
        // texts also lays the list out, so once this wait passes, the rows that the next line
        // scans by title exist.
        waitUntil { texts(list).contains("猫屋 43") }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_bind_title).text == "猫屋 43" }.performClick()
        bind.findViewById<View>(R.id.tv_bind_house).performClick()
        waitUntil { bind.isFinishing }
        val again = ownGroupSettings("2003")
        waitUntil { again.findViewById<TextView>(R.id.tv_group_bind_cat_house_name).text == "猫屋 43" }
    }

    @Test
    fun ownerDissolvesTheGroup() {
        val page = ownGroupSettings("2004")
        page.findViewById<View>(R.id.ll_group_dissolve).performClick()
        // Idling lets the bottom sheet show, so getLatestDialog returns it rather than null or an
        // earlier dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertEquals("解散群聊", sheet.findViewById<TextView>(R.id.dialog_bottom_sheet_confirm).text.toString())
        sheet.findViewById<View>(R.id.dialog_bottom_sheet_confirm).performClick()
        waitUntil { page.isFinishing }
        assertEquals(10, shadowOf(page).resultCode)
    }

    @Test
    fun settingsShareTheGroupToTheCircle() {
        preloadAlerts()
        val page = ownGroupSettings("2005")
        page.findViewById<CustomToolBar>(R.id.tb_conversation_customToolBar).getRightButton()!!.performClick()
        tapInDialog("分享到猫社圈")
        waitUntil { shadowOf(page).peekNextStartedActivity() != null }
        val post = shadowOf(page).nextStartedActivity
        assertEquals(PostCardActivity::class.java.name, post.component?.className)
        assertEquals("2005", post.getStringExtra("ChatGroup_id"))
    }

    @Test
    fun recommendedGroupsPageListsTheGroups() {
        preloadAlerts()
        val page = open("/pet/recommendlist")
        val list = page.findViewById<RecyclerView>(com.hello.pet.R.id.recommend_recycler_view)
        waitUntil { "猫友互助群" in texts(list) }
        // The last row laid out is expected to be group 1001, so this depends on the order in
        // which the page lists its groups.
        list.getChildAt(list.childCount - 1).performClick()
        // The Intent is read without waiting, so the click must start GroupHomePageActivity before
        // performClick returns.
        val next = shadowOf(page).nextStartedActivity
        assertEquals(GroupHomePageActivity::class.java.name, next.component?.className)
        assertEquals("1001", next.getStringExtra("groupId"))
    }

    @Test
    fun memberListShowsTheGroupsMembers() {
        // Answering the group-in action for 7007 gives group 1001 a second member, which is why
        // two 猫友 names are awaited.
        GatewayStub.answer("""{"action":"pet.social.app.im.group.in","groupId":"1001","userId":"7007"}""")
        val page = open("/pet/user/list", "groupId" to "1001")
        // The whole window is scanned, so any text starting with 猫友 counts, not only list rows.
        waitUntil { texts(page.window.decorView).count { it.startsWith("猫友") } >= 2 }
    }
}
