/*
 * Builds the two feed pages from IPetTabService fragments and labels the tab views in the same
 * sorted order. One page callback keeps the pager, the tab highlight and the shared
 * PetLiveTabServiceInstance in step. While its view exists the fragment is registered as a
 * PetLiveTabService, so other code can hide, show or switch the tabs and show the refresh image or
 * the nearby bubble. fragmentIsShow follows resume, pause and hidden changes; the ad check and the
 * permission presenter run only on the first resume, and the presenter is destroyed with the
 * fragment.
 */
package com.hello.pet.livefeed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetTabAdapter
import com.hello.pet.livefeed.fragment.PetRecommendFragment
import com.hello.pet.livefeed.fragment.PetSubscribeFragment
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.utils.AdEntrance
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.pet.business.main.presenter.PetMainPresenterImpl

/**
 * The home "petMain" tab: a top bar with the "订阅" and "推荐" tabs over a horizontal pager that
 * holds the two feed fragments (ordered by their registerIndex). Tapping the selected "推荐" tab
 * again tells the feed (tag header); page changes are broadcast through PetLiveTabServiceInstance.
 * Its first show asks the home's permissions (PetMainPresenterImpl, as the pet main page does) and
 * tells the home permission services the answers.
 */
class PetHomeBaseFragment : BaseFragment(), PetLiveTabService {

    private var viewPager: ViewPager2? = null
    private var tabBar: LinearLayout? = null
    private var tabViews: List<TextView> = emptyList()
    private var catLoading: ImageView? = null
    private var nearBubble: TextView? = null
    private var fragmentIsShow = false
    private var adChecked = false
    private var permissionPresenter: PetMainPresenterImpl? = null

    /**
     * The selected tab is stored before the views update and before the selection is dispatched,
     * so listeners that read the selected tab already see the new one.
     */
    private val pageCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            PetLiveTabServiceInstance.setSelectedTab(position)
            updateTabs(position)
            PetLiveTabServiceInstance.dispatchPageSelectedA(position)
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            PetLiveTabServiceInstance.dispatchPageScrolledA(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            PetLiveTabServiceInstance.dispatchPageScrollStateA(state)
        }
    }

    override fun getContentViewId(): Int = R.layout.pet_home_base_fragment

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        viewPager = rootView.findViewById(R.id.vp_pet_home)
        tabBar = rootView.findViewById(R.id.ll_pet_home_tab)
        catLoading = rootView.findViewById(R.id.iv_pet_home_cat_loading)
        nearBubble = rootView.findViewById(R.id.tv_pet_home_near_bubble)
        val tabServices: List<IPetTabService> =
            listOf<IPetTabService>(PetSubscribeFragment(), PetRecommendFragment()).sortedBy { it.registerIndex() ?: 0 }
        // The tab views are always in layout order. If sorting swaps the services, only the texts
        // follow the swap.
        tabViews = listOf(rootView.findViewById(R.id.tv_tab_subscribe), rootView.findViewById(R.id.tv_tab_recommend))
        tabServices.forEachIndexed { index, service ->
            tabViews.getOrNull(index)?.text = service.registerTabName()
        }
        tabViews.forEachIndexed { index, tv ->
            tv.setOnClickListener { onTabClick(index) }
        }
        // The arrow acts like tapping the second tab, so a second tap while it is selected counts
        // as a reselect.
        rootView.findViewById<View>(R.id.iv_tag_arrow)?.setOnClickListener { onTabClick(1) }
        viewPager?.adapter = PetTabAdapter(this).apply { setTabServices(tabServices) }
        // Keeps the neighbouring feed page built while the other one is shown.
        viewPager?.offscreenPageLimit = 1
        viewPager?.registerOnPageChangeCallback(pageCallback)
        val start = PetLiveTabServiceInstance.MODE_FIRST
        // The first page is set without animation. updateTabs is also called directly, so the
        // highlight is right even if no page-selected event fires for the start page.
        viewPager?.setCurrentItem(start, false)
        updateTabs(start)
        PetLiveTabServiceInstance.addLiveTabService(this)
    }

    private fun onTabClick(index: Int) {
        // Tapping the current tab sends a reselect instead of moving. Tapping another tab scrolls
        // there, and pageCallback then updates the highlight.
        if (viewPager?.currentItem == index) {
            PetLiveTabServiceInstance.notifyTabReselect(index)
        } else {
            viewPager?.setCurrentItem(index, true)
        }
    }

    private fun updateTabs(selected: Int) {
        tabViews.forEachIndexed { index, tv ->
            tv.isSelected = index == selected
            // The selected tab is fully opaque and the others are at 0.6.
            tv.alpha = if (index == selected) 1f else 0.6f
        }
    }

    /** Whether the home tab is what the user sees now. */
    fun getFragmentIsShow(): Boolean = fragmentIsShow && isAdded && !isHidden

    override fun onResume() {
        super.onResume()
        fragmentIsShow = true
        // The guard lives on the fragment instance, not the view, so the ad check and the
        // permission presenter run once even if the view is rebuilt.
        if (!adChecked) {
            adChecked = true
            AdEntrance.showAdIfLoggedIn(activity)
            permissionPresenter = PetMainPresenterImpl(requireActivity()).apply { handleIdleAction() }
        }
    }

    override fun onPause() {
        super.onPause()
        fragmentIsShow = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Showing a hidden fragment counts as shown right away, without waiting for a resume.
        fragmentIsShow = !hidden
    }

    override fun onDestroyView() {
        // Unregistering here stops the pager and the shared instance from calling into a view that
        // is gone.
        viewPager?.unregisterOnPageChangeCallback(pageCallback)
        PetLiveTabServiceInstance.removeLiveTabService(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        permissionPresenter?.onDestroy()
        super.onDestroy()
    }

    override fun hideTabLayout() {
        tabBar?.visibility = View.GONE
    }

    override fun showTabLayout() {
        tabBar?.visibility = View.VISIBLE
    }

    override fun changeTabPosition(tabPosition: Int, smoothScroll: Boolean?) {
        // A null smoothScroll means jump without animation.
        viewPager?.setCurrentItem(tabPosition, smoothScroll == true)
    }

    /** While the feed is pulled to refresh the tab bar gives way to the cat loading image. */
    override fun showCatLoadingStatus(shouldStart: Boolean, imageResize: Float) {
        // INVISIBLE keeps the tab bar's space, so the layout doesn't shift, unlike the GONE used
        // by hideTabLayout.
        tabBar?.visibility = if (shouldStart) View.INVISIBLE else View.VISIBLE
        catLoading?.apply {
            visibility = if (shouldStart) View.VISIBLE else View.GONE
            // The scale has a floor of 0.1, so a resize of 0 still draws the image at 0.1.
            scaleX = imageResize.coerceAtLeast(0.1f)
            scaleY = imageResize.coerceAtLeast(0.1f)
        }
    }

    /** Shows the "cats nearby" bubble under the tabs; empty content hides it. */
    override fun showNearHasCatBubble(first: Boolean, content: String?) {
        nearBubble?.apply {
            text = content ?: ""
            // A null or empty content hides the bubble, and null is shown as empty text.
            visibility = if (content.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }
}
