/*
 * Hosts a two-tab topic list: a TabLayout linked to a ViewPager2 whose pages are two
 * PetTopicListFragment instances with tab types 1 and 2. init builds the view first, then the tabs
 * and pager, then the back button. Tab styling is applied in two places that must match: the
 * mediator's builder styles new tab views from selectTabPosition, and the selection listener
 * restyles tabs as they change. Page enter and exit are tracked under the same page id, tagged
 * with the source read from the intent.
 */
package com.pet.circle.main.activity

import android.app.Activity
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.utils.ScreenUtils
import com.pet.circle.main.adapter.PetTopicListTabAdapter
import com.pet.circle.main.fragment.PetTopicListFragment

class PetTopicListActivity : BaseActivity() {

    /**
     * Status bar height in pixels, copied onto the spacer view at the top of the layout.
     */
    private var statusHeight = 0
    /**
     * Index of the selected page; the mediator reads it to decide which rebuilt tab view gets the
     * selected style.
     */
    private var selectTabPosition = 0

    private var currentFragment: Fragment? = null
    private var tabLayoutMediator: TabLayoutMediator? = null

    /**
     * Titles are matched to pages by index, so this list must keep the same size and order as
     * tabFragment.
     */
    private val tabTiles = mutableListOf("热门", "最新")
    private val tabFragment: MutableList<Fragment> = mutableListOf()
    private val topicHotFragment = PetTopicListFragment()
    private val topicNewFragment = PetTopicListFragment()
    private var mFrom = ""
    override fun getContentView(): Int {
        return R.layout.pet_topic_list_activity
    }

    override fun hasTransition(): Boolean {
        return false
    }

    override fun onResume() {
        super.onResume()
        PetUbt.trackPageHash(PetPageEvent("miaowa_app_moretopicpage"),
            hashMapOf("from" to mFrom))
    }

    override fun onPause() {
        super.onPause()
        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_app_moretopicpage"),
            hashMapOf("from" to mFrom))
    }

    /**
     * 初始化
     */
    override fun init() {
        super.init()
        initView()
        initTabLayoutViewPager2()
        initEvent()
    }

    private fun initView() {
        initNavigation(this, false)
        // initNavigation is called with fitSystem false, so the spacer view takes the status bar
        // height to keep content below it.
        statusHeight = ScreenUtils.getStatusBarHeight(this)
        findViewById<View>(R.id.view_status).layoutParams.height = statusHeight
        // Only a "from" value of 1 sets a source; any other or missing value leaves mFrom at its
        // initial value.
        if(intent.getIntExtra("from", 0)==1){
            mFrom="app_friends"
        }
    }

    private fun initEvent() {
        findViewById<ImageView>(R.id.iv_back)?.clickWithTrigger {
            finish()
        }
    }

    /**
     * 初始化话题列表的Tab和ViewPager
     */
    private fun initTabLayoutViewPager2() {

        for (tabTile in tabTiles) {
            findViewById<TabLayout>(R.id.topic_list_tabLayout).addTab(
                findViewById<TabLayout>(R.id.topic_list_tabLayout).newTab().setText(tabTile)
            )
        }
        // Type 1 goes to the first page and type 2 to the second, in the same order as tabTiles.
        topicHotFragment.setTabType(1)
        tabFragment.add(topicHotFragment)
        topicNewFragment.setTabType(2)
        tabFragment.add(topicNewFragment)

        currentFragment = topicHotFragment
        findViewById<ViewPager2>(R.id.topic_list_viewPager2).adapter =
            PetTopicListTabAdapter(supportFragmentManager, lifecycle).apply {
                setFragmentList(tabFragment)
            }
        // attach() fills the TabLayout from the adapter's page count and calls this builder once
        // per position to inflate a custom tab view. With selectTabPosition at 0, the first tab
        // starts bold in the selected color and the second starts in the unselected color.
        tabLayoutMediator = TabLayoutMediator(findViewById(R.id.topic_list_tabLayout), findViewById(R.id.topic_list_viewPager2)) { tab: TabLayout.Tab, position: Int ->
            val inflater = LayoutInflater.from(this)
            val v = inflater.inflate(R.layout.pet_topic_list_tab_layout, null)
            tab.customView = v;
            (tab.customView?.findViewById<TextView>(R.id.tv_tab_name))?.let {
                it.text = tabTiles[position]
                if (position == selectTabPosition) {
                    it.typeface = Typeface.DEFAULT_BOLD
                    it.setTextColor(ContextCompat.getColor(this, R.color.color_292929))
                } else {
                    it.typeface = Typeface.DEFAULT
                    it.setTextColor(
                        ContextCompat.getColor(
                            this, R.color.circle_tab_unselect_color
                        )
                    )
                }
            }

        }
        tabLayoutMediator?.attach()

        // The listener is added after attach, so the initial styles come from the builder and
        // later changes come from updateTabViewItem.
        findViewById<TabLayout>(R.id.topic_list_tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabViewItem(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabViewItem(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        //设置默认选中的Tab
        findViewById<TabLayout>(R.id.topic_list_tabLayout)?.getTabAt(selectTabPosition)?.select()

        findViewById<ViewPager2>(R.id.topic_list_viewPager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Keeps the current page and selected index in step with swipes, so a later tab
            // rebuild styles the right tab.
            override fun onPageSelected(position: Int) {
                currentFragment = tabFragment[position]
                selectTabPosition = position
            }
        })
    }

    /**
     * 更新Tab每个位置Item的布局
     *
     * @param tab
     * @param isSelect Tab是否被选中
     */
    private fun updateTabViewItem(tab: TabLayout.Tab?, isSelect: Boolean) {
        // A null tab or a tab without a custom view is left unchanged.
        tab?.customView?.run {
            findViewById<TextView>(R.id.tv_tab_name).apply {
                if (isSelect) {
                    typeface = Typeface.DEFAULT_BOLD
                    setTextColor(ContextCompat.getColor(this@PetTopicListActivity, R.color.color_292929))
                } else {
                    typeface = Typeface.DEFAULT
                    setTextColor(ContextCompat.getColor(this@PetTopicListActivity, R.color.circle_tab_unselect_color))
                }
            }
        }
    }


    /**
     * Bar初始化
     *
     * @param fitSystem 是否需要调整系统窗口
     */
    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        // A null activity is ignored, and any exception from the status bar setup is printed
        // instead of thrown.
        context?.let {
            try {
                // From API 23 the status bar is made transparent with dark icons; below that, only
                // the fitsSystemWindows setting is applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(it).statusBarColor(R.color.transparent).statusBarDarkFont(true)
                        .fitsSystemWindows(fitSystem).init()
                } else {
                    ImmersionBar.with(it).fitsSystemWindows(fitSystem).init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        try {
            // Releases the ImmersionBar state set up for this activity in initNavigation.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
