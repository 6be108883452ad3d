/*
 * Shows a two-tab screen of follows and fans, built on a ViewPager and a TabLayout. onCreate
 * styles the status bar, sets the layout and builds the tabs. It then reads the launching Intent's
 * data URI to set the title and the starting tab, and finally clears cached fan prompts and
 * reports the fan count as cleared. Page changes are tracked through PetUbt, and a companion
 * reference points at the live instance between onCreate and onDestroy.
 */
package com.pet.virtual.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.servicemanager.PetServiceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.utils.ConfigData

class PetFollowFansActivity : AppCompatActivity() {
    /**
     * Each position is both the adapter's page and, through tabTitleList at the same index, its
     * tab title, so both lists must keep the same length and order.
     */
    val tabFragmentList: ArrayList<BaseFragment> = arrayListOf(TabFollowFragment(), TabFansFragment())
    val tabTitleList: ArrayList<String> = arrayListOf("关注", "粉丝")
    private fun initNavigation() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this).statusBarColor(R.color.mine_pet_white)
                        .statusBarDarkFont(true).fitsSystemWindows(true).init()
            } else {
                ImmersionBar.with(this).statusBarColor(R.color.mine_pet_white).fitsSystemWindows(true)
                        .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the superclass call throws, finish() is requested, but the rest of onCreate still
        // runs.
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Throwable) {
            finish()
        }

        ConfigData.initWuKongUrl()
        // Cleared again in onDestroy, so it is non-null only while this activity is alive.
        followActivity = this
        initNavigation()
        setContentView(R.layout.pet_follow_fans_activity)
        // Must run before initData, because tabs exist only once setupWithViewPager has linked the
        // TabLayout to the adapter.
        initTabView()
        initData()
        // 清空状态提示
        PetDataCache.remove("fans_userinfo_prompt")
        PetDataCache.remove("fans_tab_prompt_clear_Count")
        (PetServiceManager.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService).reportClearFansCount(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        followActivity = null
    }

    private fun initData() {
        val data = intent.data
        if (data != null) {
            val title = data.getQueryParameter("nickname")
            findViewById<TextView>(R.id.rl_focus_title).text = title
            // Parses the index query parameter: index=1 selects the fans tab, a missing or
            // non-numeric value falls back to 0, and an out-of-range number gives a null tab, so
            // nothing is selected.
            val indexString = data.getQueryParameter("index")
            val index = indexString ?: "0"
            val tab = findViewById<TabLayout>(R.id.rl_focus_tablayout).getTabAt(index.toIntOrNull() ?: 0)

            tab?.select()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    private fun initTabView() {
        findViewById<RelativeLayout>(R.id.rl_focus_back).setOnClickListener { finish() }
        // Pages come straight from tabFragmentList, so every getItem call returns the fragment
        // instances built with this activity.
        findViewById<ViewPager>(R.id.rl_focus_viewpager).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return tabFragmentList!![position]
            }

            override fun getCount(): Int {
                return tabFragmentList!!.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitleList!![position]
            }
        }
        findViewById<ViewPager>(R.id.rl_focus_viewpager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    // Position 0 is logged as the follow page, and any other position as the fans
                    // page.
                    override fun onPageSelected(position: Int) {
                        if (position == 0) {
                            PetUbt.trackClick(PetClickEvent("app_miaowa_mine_followpage_user_cli", "app_miaowa_mine_followpage_show"))
                        } else {
                            PetUbt.trackClick(PetClickEvent("app_miaowa_mine_fanspage_user_cli", "app_miaowa_mine_fanspage_show"))
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
        // Creates one tab per adapter page, titled by getPageTitle, so it must come after the
        // adapter is set.
        findViewById<TabLayout>(R.id.rl_focus_tablayout)
                .setupWithViewPager(findViewById<ViewPager>(R.id.rl_focus_viewpager))
        findViewById<TabLayout>(R.id.rl_focus_tablayout).tabMode = TabLayout.MODE_FIXED
    }

    companion object {
        var followActivity: PetFollowFansActivity? = null

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, PetFollowFansActivity::class.java))
        }
    }
}
