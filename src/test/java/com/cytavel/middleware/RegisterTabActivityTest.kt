/*
 * Robolectric tests of the tab library. Tabs are registered in RegisterManager with callbacks that
 * append to calls, then RegisterTabActivity builds its bottom bar from them. The tests check the
 * order of the tabs, which callbacks run on a switch and the old and new tags a change listener
 * receives. They also build the bar when a prebuilt view already has a parent, and save a
 * TabInfoEntity whose tab list is null.
 */
package com.cytavel.middleware

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.helper.TabCacheHelper
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData
import com.cytavel.middleware.tablibrary.manager.data.RegisterItemData
import com.cytavel.middleware.tablibrary.register.AbstractTabRegisterCallback
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener
import com.cytavel.middleware.tablibrary.view.TabItemView
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startup.launcher.HBPreViewManager
import com.hello.pet.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Registered tabs show in the bottom bar in id order; checking a tab runs its page callbacks. */
@RunWith(RobolectricTestRunner::class)
class RegisterTabActivityTest {
    /**
     * Callback log in call order: "show" comes from checkSelectStatus and "leave" from
     * checkDefaultStatus.
     */
    private val calls = mutableListOf<String>()

    /**
     * Registers a tab at index id whose selected and unselected data share the title and differ
     * only in text colour.
     */
    private fun register(id: Int, tag: String, title: String) {
        RegisterManager.getInstance().addRegisterData(RegisterData().apply {
            setIndex(id)
            setTag(tag)
            setSelectData(RegisterItemData().apply { setTitle(title); setTextColor(0xFF000000.toInt()) })
            setUnSelectData(RegisterItemData().apply { setTitle(title); setTextColor(0xFF888888.toInt()) })
        })
        // getRegisterByTag finds the entry added just above, so the callback can only be attached
        // after addRegisterData.
        RegisterManager.getInstance().getRegisterByTag(tag).setRegisterCallback(object : AbstractTabRegisterCallback() {
            override fun checkDefaultStatus(context: Context, position: Int): RegisterItemData? {
                calls += "leave $tag"
                // Returns the stored unselected data, so a tab being left is drawn in its
                // unselected style.
                return RegisterManager.getInstance().getRegisterByTag(tag).registerData.unSelectData
            }

            override fun checkSelectStatus(context: Context, position: Int): RegisterItemData? {
                calls += "show $tag"
                return RegisterManager.getInstance().getRegisterByTag(tag).registerData.selectData
            }

            // Returns null for a tap on the already selected tab.
            override fun checkDoubleSelectStatus(context: Context, position: Int): RegisterItemData? = null
        })
    }

    @Test
    fun tabsShowAndSwitch() {
        // Registered out of order, index 2 before index 0, yet the bar puts petMain first because
        // it sorts by index.
        register(2, "petCircle", "猫友圈")
        register(0, "petMain", "首页")
        val changes = mutableListOf<String>()
        // The listener records "old>new"; the first change has a null old tag, which the last
        // assertion maps to an empty string.
        RegisterManager.getInstance().addTabChangeListener(OnTabChangeListener { _, oldTag, _, newTag -> changes += "$oldTag>$newTag" })

        val activity = Robolectric.buildActivity(RegisterTabActivity::class.java).setup().get()
        // Building the bar selects the lowest-index tab, so only "show petMain" is logged, with no
        // leave.
        activity.initRegisterTabUI()
        val bar = activity.findViewById<LinearLayout>(R.id.register_tab_llt)
        assertEquals(2, bar.childCount)
        assertEquals("首页", (bar.getChildAt(0) as TabItemView).findViewById<TextView>(R.id.tv_tab_text).text.toString())
        assertEquals(listOf("show petMain"), calls)

        activity.selectRegisterTabByTag("petCircle")
        // A switch logs show for the new tab before leave for the old one.
        assertEquals(listOf("show petMain", "show petCircle", "leave petMain"), calls)
        assertTrue(RegisterManager.getInstance().isCurrentTag("petCircle"))
        // currentRegisterId is the index given to register, 2, not the tab's position in the bar,
        // 1.
        assertEquals(2, activity.currentRegisterId)
        assertEquals(listOf(">petMain", "petMain>petCircle"), changes.map { it.replace("null", "") })
    }

    @Test
    fun tabsShowWithCachedTabInfoWhenThePrebuiltBarCannotBeUsed() {
        register(2, "petCircle", "猫友圈")
        register(0, "petMain", "首页")
        val app = RuntimeEnvironment.getApplication()
        // An empty TabInfoEntity is cached, and the prebuilt "tabViewParent" view already sits in
        // a FrameLayout; the activity still builds both tabs.
        RegisterManager.getInstance().saveAndRefreshTabs(app, TabInfoEntity())
        HBPreViewManager.getInstance().putView("tabViewParent", View(app).also { FrameLayout(app).addView(it) })

        val activity = Robolectric.buildActivity(RegisterTabActivity::class.java).setup().get()
        activity.initRegisterTabUI()
        assertEquals(2, activity.findViewById<LinearLayout>(R.id.register_tab_llt).childCount)
    }

    @Test
    fun tabInfoWithoutATabListIsSavedAndRefreshed() {
        val app = RuntimeEnvironment.getApplication()
        val refreshed = mutableListOf<TabInfoEntity>()
        RegisterManager.getInstance().setTabViewRefreshListener { refreshed += it }
        // JsonUtils parses an explicit null tabInfoList, which is the case under test.
        val entity = JsonUtils.fromJson("{\"tabInfoList\":null}", TabInfoEntity::class.java)

        RegisterManager.getInstance().saveAndRefreshTabs(app, entity)
        // The refresh listener receives one entity equal to the saved one, and TabCacheHelper then
        // returns non-null tab info.
        assertEquals(listOf(entity), refreshed)
        assertNotNull(TabCacheHelper.getTabInfo(app))
    }
}
