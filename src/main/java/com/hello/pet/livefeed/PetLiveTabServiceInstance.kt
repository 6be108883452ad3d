/*
 * Keeps one process-wide registry for the live tab: a few shared values (selected tab, scroll
 * flag, tab position, one front-refresh hook) plus many lists of listeners and services. Callers
 * register with an add method, later call a notify or dispatch method that walks the matching list
 * in insertion order and calls each entry, and unregister with the matching remove. Because the
 * object lives as long as the process, every entry stays referenced until it is removed or, for
 * some lists, until clearAll runs.
 */
package com.hello.pet.livefeed

import androidx.viewpager2.widget.ViewPager2
import com.cytavel.publicbundle.logger.Logger
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

object PetLiveTabServiceInstance {
    /**
     * These are the two named tab modes; selectedTab starts at MODE_FIRST, but setSelectedTab
     * accepts any Int or null without checking it against these.
     */
    const val MODE_FIRST = 1
    const val MODE_SECOND = 2

    private var selectedTab: Int? = MODE_FIRST
    /**
     * scrollEnabled and tabPosition are plain stored values: setting them notifies nobody, and
     * moving the tabs is done separately by dispatchTabPosition.
     */
    private var scrollEnabled = false
    private var tabPosition = 0
    /**
     * Holds at most one hook; each set replaces the previous one, and clearAll leaves it in place.
     */
    private var homeEnterFrontRefresh: IPetHomeEnterFrontRefresh? = null
    private val rechargeListeners = mutableListOf<IPetRechargeListener>()
    private val tagShowListeners = mutableListOf<IPetTagShowListener>()
    private val tagListeners = mutableListOf<IPetTagListener>()
    private val tabReselectListeners = mutableListOf<IPetTabReselectListener>()

    fun getSelectedTab(): Int? = selectedTab

    fun setSelectedTab(tab: Int?) {
        selectedTab = tab
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    fun isScrollEnabled(): Boolean = scrollEnabled

    fun setTabPosition(position: Int) {
        tabPosition = position
    }

    fun getTabPosition(): Int = tabPosition


    fun setHomeEnterFrontRefresh(refresh: IPetHomeEnterFrontRefresh?) {
        homeEnterFrontRefresh = refresh
    }

    fun getHomeEnterFrontRefresh(): IPetHomeEnterFrontRefresh? = homeEnterFrontRefresh

    /**
     * A null listener passes the contains check, because the list holds no nulls, and is then
     * dropped by the let; a listener already present by equality is not added again.
     */
    fun addRechargeListener(listener: IPetRechargeListener?) {
        if (!rechargeListeners.contains(listener)) {
            listener?.let {
                rechargeListeners.add(it)
            }
        }
    }

    fun removeRechargeListener(listener: IPetRechargeListener?) {
        if (listener == null) return
        if (rechargeListeners.contains(listener)) {
            rechargeListeners.remove(listener)
        }
    }

    /**
     * Every recharge listener receives the same id and package_name, which defaults to null when
     * omitted.
     */
    fun notifyRecharge(id: Int, package_name: String? = null) {
        rechargeListeners.forEach {
            it.rechargeResult(id, package_name)
        }
    }

    fun addTagShowListener(listener: IPetTagShowListener) {
        if (!tagShowListeners.contains(listener)) {
            tagShowListeners.add(listener)
        }
    }

    fun removeTagShowListener(listener: IPetTagShowListener?) {
        if (listener == null) return
        if (tagShowListeners.contains(listener)) {
            tagShowListeners.remove(listener)
        }
    }

    /**
     * Each tag-show listener is called with the same flag, in the order the listeners were added.
     */
    fun notifyTagShow(show: Boolean) {
        tagShowListeners.forEach {
            it.onTagShow(show)
        }
    }

    fun addTagListener(listener: IPetTagListener) {
        if (!tagListeners.contains(listener)) {
            tagListeners.add(listener)
        }
    }

    fun removeTagListener(listener: IPetTagListener?) {
        if (listener == null) return
        if (tagListeners.contains(listener)) {
            tagListeners.remove(listener)
        }
    }

    fun notifyTag(label: String) {
        tagListeners.forEach {
            it.onTagChanged(label)
        }
    }

    // Tab重复点击监听↓
    fun addTabReselectListener(listener: IPetTabReselectListener) {
        if (!tabReselectListeners.contains(listener)) {
            tabReselectListeners.add(listener)
        }
    }

    fun removeTabReselectListener(listener: IPetTabReselectListener?) {
        if (listener == null) return
        if (tabReselectListeners.contains(listener)) {
            tabReselectListeners.remove(listener)
        }
    }

    /**
     * A null position ends the call before any listener is reached.
     */
    fun notifyTabReselect(position: Int?) {
        if (position == null) return
        tabReselectListeners.forEach {
            it.onTabReselected(position)
        }
    }

    // onPause 监听↓
    private var blockPauseListeners = mutableListOf<PetBlockPauseListener>()

    /**
     * Unlike the other add methods, this one has no duplicate check, so adding the same listener
     * twice makes notifyBlockPause call its onPause twice, and one remove call takes out only the
     * first copy.
     */
    fun addBlockPauseListener(listener: PetBlockPauseListener) {
        blockPauseListeners.add(listener)
    }

    fun removeBlockPauseListener(listener: PetBlockPauseListener) {
        if (blockPauseListeners.contains(listener)) {
            blockPauseListeners.remove(listener)
        }
    }

    fun notifyBlockPause() {
        blockPauseListeners.forEach {
            // The log line is written once per listener, so it appears only when at least one
            // listener is registered.
            Logger.debugWithTag("直播埋点","调用onpause")
            it.onPause()
        }
    }



    // 下拉刷新监听↓
    private val multiPurposeListeners = mutableSetOf<OnMultiPurposeListener>()

    /**
     * mutableSetOf keeps insertion order and drops duplicates by equality, so adding the same
     * listener again leaves the set unchanged.
     */
    fun addMultiPurposeListener(onMultiPurposeListener: OnMultiPurposeListener) {
        multiPurposeListeners.add(onMultiPurposeListener)
    }

    fun removeMultiPurposeListener(onMultiPurposeListener: OnMultiPurposeListener) {
        if (multiPurposeListeners.contains(onMultiPurposeListener)) {
            multiPurposeListeners.remove(onMultiPurposeListener)
        }
    }

    /**
     * Returns the registry's own mutable set, not a copy, so a caller that changes it changes the
     * registered listeners.
     */
    fun getMultiPurposeListeners() = multiPurposeListeners


    /**
     * The call goes to every refresh service with the same position and flag; with no services
     * registered, nothing happens.
     */
    fun setPageScrollAllowed(position: Int, allowed: Boolean) {
        refreshServices.forEach {
            it.allowViewpage2Scroll(position, allowed)
        }
    }

    /**
     * Declared with an expression body, so the result is just the Unit from forEach; each refresh
     * service gets the same id and key.
     */
    fun removeBlock(id: String, key: String) = refreshServices.forEach {
        it.removeSingleBlock(id, key)
    }

    // 页面回调 D 与多用途监听不在此清空
    fun clearAll() {
        // Besides the two groups named above, the recharge, tag-show, tag and tab-reselect lists,
        // the front-refresh hook and the stored tab values also survive this call.
        refreshServices.clear()
        liveTabServices.clear()
        pageCallbacksA.clear()
        pageCallbacksB.clear()
        pageCallbacksC.clear()
        blockPauseListeners.clear()
    }

    private val refreshServices = mutableListOf<PetRefreshService>()
    fun addRefreshService(petRefreshService: PetRefreshService) {
        if (!refreshServices.contains(petRefreshService)) {
            refreshServices.add(petRefreshService)
        }
    }

    fun removeRefreshService(petRefreshService: PetRefreshService) {
        // Removing a service that was never added leaves the list unchanged.
        refreshServices.remove(petRefreshService)
    }

    /**
     * params is passed unchanged to every service and may be null.
     */
    fun dispatchCatListRefresh(tabPosition: Int,params: HashMap<String,String>?) {
        refreshServices.forEach {
            it.refreshCatList(tabPosition,params)
        }
    }

    fun setRefreshPullEnabled(enabled: Boolean) {
        refreshServices.forEach {
            it.enableRefreshPull(enabled)
        }
    }

    /**
     * Group D is skipped by clearAll, so its callbacks stay registered until removePageCallbackD
     * is called for each one.
     */
    private val pageCallbacksD = mutableListOf<ViewPager2.OnPageChangeCallback>()

    fun addPageCallbackD(listener: ViewPager2.OnPageChangeCallback) {
        if (!pageCallbacksD.contains(listener)) {
            pageCallbacksD.add(listener)
        }
    }

    /**
     * A null callback matches no entry, so passing null leaves the list as it is.
     */
    fun removePageCallbackD(callback: ViewPager2.OnPageChangeCallback?) {
        pageCallbacksD.remove(callback)
    }

    private val pageCallbacksC = mutableListOf<ViewPager2.OnPageChangeCallback>()

    fun addPageCallbackC(listener: ViewPager2.OnPageChangeCallback) {
        if (!pageCallbacksC.contains(listener)) {
            pageCallbacksC.add(listener)
        }
    }

    fun removePageCallbackC(callback: ViewPager2.OnPageChangeCallback?) {
        pageCallbacksC.remove(callback)
    }

    private val pageCallbacksB = mutableListOf<ViewPager2.OnPageChangeCallback>()

    fun addPageCallbackB(listener: ViewPager2.OnPageChangeCallback) {
        if (!pageCallbacksB.contains(listener)) {
            pageCallbacksB.add(listener)
        }
    }

    fun removePageCallbackB(callback: ViewPager2.OnPageChangeCallback?) {
        pageCallbacksB.remove(callback)
    }

    private val pageCallbacksA = mutableListOf<ViewPager2.OnPageChangeCallback>()

    fun addPageCallbackA(listener: ViewPager2.OnPageChangeCallback) {
        if (!pageCallbacksA.contains(listener)) {
            pageCallbacksA.add(listener)
        }
    }

    /**
     * Unlike groups B to D, group A's remove takes only a non-null callback.
     */
    fun removePageCallbackA(listener: ViewPager2.OnPageChangeCallback) {
        pageCallbacksA.remove(listener)
    }


    /**
     * The tab-layout services receive the hide, show, position, loading and bubble dispatches
     * below, and clearAll empties this list.
     */
    private val liveTabServices = mutableListOf<PetLiveTabService>()
    fun addLiveTabService(petLiveTabService: PetLiveTabService) {
        if (!liveTabServices.contains(petLiveTabService)) {
            liveTabServices.add(petLiveTabService)
        }
    }

    fun removeLiveTabService(petLiveTabService: PetLiveTabService) {
        liveTabServices.remove(petLiveTabService)
    }

    fun hideTabLayouts() {
        liveTabServices.forEach {
            it.hideTabLayout()
        }
    }

    /**
     * smoothScroll is nullable with a default of false and is passed through as given, so a
     * service may receive null.
     */
    fun dispatchTabPosition(tabPosition: Int, smoothScroll: Boolean? = false) {
        liveTabServices.forEach {
            it.changeTabPosition(tabPosition, smoothScroll)
        }
    }

    fun showTabLayouts() {
        liveTabServices.forEach {
            it.showTabLayout()
        }
    }

    /**
     * shouldStart and imageResize go to every tab service unchanged; no range is checked for
     * imageResize.
     */
    fun dispatchCatLoadingStatus(shouldStart: Boolean, imageResize: Float) {
        liveTabServices.forEach {
            it.showCatLoadingStatus(shouldStart,imageResize)
        }
    }

    /**
     * content may be null and is forwarded as is, together with the first flag.
     */
    fun dispatchNearCatBubble(first: Boolean, content: String?) {
        liveTabServices.forEach {
            it.showNearHasCatBubble(first,content)
        }
    }


    /**
     * Each group's three dispatch methods forward the three ViewPager2.OnPageChangeCallback events
     * to that group's callbacks; nothing in this object is attached to a pager, so they fire only
     * when some caller invokes them.
     */
    fun dispatchPageSelectedA(position: Int) {
        pageCallbacksA.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledA(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageCallbacksA.forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
    }

    fun dispatchPageScrollStateA(state: Int) {
        pageCallbacksA.forEach { it.onPageScrollStateChanged(state) }
    }


    fun dispatchPageSelectedB(position: Int) {
        // The callback count is logged before dispatching, so an empty group B still leaves a log
        // line showing zero.
        Logger.debugWithTag("生命周期1","回调调用-$position--推荐--${pageCallbacksB.size}")
        pageCallbacksB.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageSelectedD(position: Int) {
        // Uses the same log tag and text as group B, so only the count tells the two groups apart
        // in the log.
        Logger.debugWithTag("生命周期1","回调调用-$position--推荐--${pageCallbacksD.size}")
        pageCallbacksD.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledB(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageCallbacksB.forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
    }

    fun dispatchPageScrolledD(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageCallbacksD.forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
    }

    /**
     * State values are forwarded untouched, so each callback receives whatever scroll-state
     * constant the caller passes.
     */
    fun dispatchPageScrollStateB(state: Int) {
        pageCallbacksB.forEach { it.onPageScrollStateChanged(state) }
    }

    fun dispatchPageScrollStateD(state: Int) {
        pageCallbacksD.forEach { it.onPageScrollStateChanged(state) }
    }

    /**
     * Group C is emptied by clearAll together with groups A and B, so it must be registered again
     * after a clear.
     */
    fun dispatchPageSelectedC(position: Int) {
        pageCallbacksC.forEach { it.onPageSelected(position) }
    }

    fun dispatchPageScrolledC(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageCallbacksC.forEach { it.onPageScrolled(position, positionOffset, positionOffsetPixels) }
    }

    fun dispatchPageScrollStateC(state: Int) {
        pageCallbacksC.forEach { it.onPageScrollStateChanged(state) }
    }


}
