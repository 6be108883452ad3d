/*
 * Shows a debug screen with four tabs, each a configuration fragment built from the DebugParams
 * passed in through start. init reads the params from the Intent, builds parallel title and
 * fragment lists, and binds them to a ViewPager whose tabs are mirrored in a TabLayout.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.ui.view.HMUITopBar

class DebugTabActivity : BaseActivity() {

    var params:DebugParams ?= null
    var tabTitles: MutableList<String> = arrayListOf()
    var fragments: MutableList<Fragment> = arrayListOf()

    companion object {
        // The extra key "debugParams" must match the one init reads back.
        @JvmStatic
        fun start(context: Context, debugParams: DebugParams) {
            val intent = Intent(context, DebugTabActivity::class.java).apply {
                putExtra("debugParams", debugParams)
            }
            context.startActivity(intent)
        }
    }


    override fun getContentView(): Int {
        return R.layout.h5offline_debug_tab_activity
    }

    override fun init() {
        super.init()
        // This is null if the extra is missing, and each fragment then receives null params.
        params = intent?.getParcelableExtra("debugParams")
        tabTitles = mutableListOf("交互体验", "性能优化", "监控安全","顺风车业务")
        fragments = mutableListOf(UIConfigFragment.newInstance(params), PerformanceConfigFragment.newInstance(params), TrackFragment.newInstance(params),HitchConfigFragment.newInstance(params))
        findViewById<HMUITopBar>(R.id.topBar).setTitleText("Hybrid容器Debug工具")
        findViewById<HMUITopBar>(R.id.topBar).setOnLeftClickListener {this.finish()}
        // getCount follows fragments while getPageTitle indexes tabTitles, so both lists must keep
        // the same length and order.
        findViewById<ViewPager>(R.id.viewPager).adapter=object : FragmentStatePagerAdapter(supportFragmentManager) {
            override fun getCount() = fragments.size
            override fun getItem(position: Int)= fragments[position]
            override fun getPageTitle(position: Int): CharSequence? = tabTitles[position]
        }

        // Tab labels come from the adapter's getPageTitle.
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
    }
}
