/*
 * Shows the subscribed tab as a pager of blocks backed by a PetBlockAdapter, wrapped in a
 * SmartRefreshLayout. Pull-to-refresh replaces the list, and loadMoreNetData appends pages. Both
 * go through blockDataService, and their callbacks update the adapter, the no-more state and the
 * placeholders. initView builds the pager and adapter. onViewCreated registers the refresh
 * listener, a login observer, this refresh service and a shared page callback, and onDestroyView
 * removes them. Login state picks whether the login prompt or the refresh layout is visible, and
 * adapter item count picks whether the empty-subscription prompt is shown.
 */
package com.hello.pet.livefeed.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.fragment.constants.PetTabConfigConstants
import com.hello.pet.livefeed.fragment.utils.PetFlowRefreshUtils
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.utils.PetBottomTabUtils
import com.hello.pet.livefeed.widget.PetCustomClassicHead
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader

class PetSubscribeFragment : PetBaseTabFragment(), PetRefreshService {
    private val accountService by lazy { HelloRouter.getService(IAccountService::class.java) }
    private var petBlockAdapter: PetBlockAdapter? = null
    /**
     * Reset to false by every refresh and set to true when an appended page has fewer than 5
     * items; while true, loadMoreNetData stops fetching until the next refresh.
     */
    private var isNoMore: Boolean? = false
    /**
     * Written by the shared page callback and read by refreshCatList to find the catHouseId of the
     * block being watched.
     */
    private var currentWatchPosition: Int? = 0
    /**
     * Last pixel offset reported while the pager scrolls; loadMoreNetData scrolls back by it after
     * appending.
     */
    private var positionOffsetPixels: Int = 0


    /**
     * viewPager2 must be found first, because initListener and initData both reach the pager
     * through safe calls and would silently do nothing if it were null.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        viewPager2 = rootView?.findViewById(R.id.pet_subscribe_view_page)
        fillNoDataViewGroup = mRootView
        initListener()
        initData()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRefreshView(requireView().findViewById(R.id.smart_refresh_layout))
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnRefreshListener {
            refreshListData(null)
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setOnLoadMoreListener {

        }
        // Kept in a field so onDestroyView unregisters the same instance; login reloads rooms and
        // refreshes, logout reloads rooms and switches to the no-login state.
        this.loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                Logger.debugWithTag("信息流", "登录成功--推荐")
                blockDataService?.loadRoomList(requireContext())
                refreshListData(null)
            }

            override fun onLoginFailure() {

            }

            override fun onLoginCancel() {

            }

            override fun onLogout() {
                Logger.debugWithTag("信息流", "退出登录--推荐")
                blockDataService?.loadRoomList(requireContext())
                handleNoLogin()
            }

        }
        accountService?.registerObserver(loginObserver)
        // PetLiveTabServiceInstance holds this fragment as a refresh service until onDestroyView
        // removes it.
        PetLiveTabServiceInstance.addRefreshService(this)
        // Handed to the shared tab instance rather than to the pager; it only records the selected
        // position for refreshCatList.
        subscribeBlockListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentWatchPosition = position
            }
        }
        PetLiveTabServiceInstance.addPageCallbackC(subscribeBlockListener)
    }

    /**
     * autoRefresh plays the header and fires the listener set in onViewCreated, which ends in
     * refreshListData(null).
     */
    fun startRefresh() {
        Logger.debugWithTag("刷新", "双击刷新")
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.autoRefresh()
    }

    /**
     * Index 0 is the value this fragment returns from registerIndex, so only calls for this tab
     * toggle swiping.
     */
    override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {
        if (tabIndex == 0) {
            viewPager2?.setUserInputEnabled(allow)
        }
    }


    /**
     * A first load below one page marks the end, e.g. 3 items sets no-more data while 5 items
     * leaves paging on.
     */
    override fun firstLoadDataComplete() {
        super.firstLoadDataComplete()
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
        val currentAdapterCount = fetchAdapter()?.getItemCount() ?: 0
        if (currentAdapterCount < 5) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
        }
    }

    /**
     * Skips entirely while a load is in progress. Otherwise it resets no-more and renews the trace
     * id for mAdSource before loading. On success it replaces the adapter list and, when
     * stayPosition is given, moves the pager to that index.
     */
    private fun refreshListData(hashMap: HashMap<String, String>?, stayPosition: Int? = null) {
        if (blockDataService?.getLoadingState() == PetLoadingState.LOADING) {
            return
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(false)
        // release runs before getTraceId, so the id handed to updateRoomField is the one read
        // after release.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.release(mAdSource)
        var traceId: String? = null
        traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
        blockDataService?.updateRoomField(traceId, mAdSource)
        PetFlowRefreshUtils.saveLastRefreshSubscribeTime()
        blockDataService?.loadRoomListByParams(hashMap) { loadingState, list ->
            if (view == null) return@loadRoomListByParams
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishRefresh()
            if (PetTabConfigConstants.tabChanged && mActivity is RegisterTabActivity) {
                PetBottomTabUtils.showJpgTab(mActivity as RegisterTabActivity, 0)
            }
            // Clearing the flag lets loadMoreNetData fetch again after any refresh result.
            isNoMore = false
            if (loadingState == PetLoadingState.SUCCESS) {
                list?.forEach {
                    Logger.debugWithTag("猫屋数据", "猫屋名称--" + it.catHouseName)
                }
                // A null list becomes an empty one, which handleNoData then turns into the
                // empty-subscription prompt.
                petBlockAdapter?.setBlockList(list?.toMutableList() ?: arrayListOf())
                if (stayPosition != null) {
                    viewPager2?.setCurrentItem(stayPosition)
                }
                //数据总量不足一页的，为没有更多的状态
                if ((list?.size ?: 0) < 5) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
                }
            } else if (loadingState == PetLoadingState.INVALID_TOKEN) {
                showMessage("登录状态失效，请重新登录")
                invalidToken()
            } else {
                showMessage("网络开小差了，请稍后再试")
            }
            //处理空页面
            handleNoData()
        }
    }

    /**
     * Returns early once isNoMore is set, closing the footer and marking no more data without a
     * request.
     */
    override fun loadMoreNetData() {
        super.loadMoreNetData()
        if (isNoMore == true) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
            return
        }
        blockDataService?.loadAllRooms { loadingState, list ->
            if (view == null) return@loadAllRooms
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.finishLoadMore()
            if (loadingState == PetLoadingState.SUCCESS) {
                list?.forEach {
                    Logger.debugWithTag("猫屋数据", "猫屋名称--" + it.catHouseName)
                }
                // Example: a page of 3 sets isNoMore, so the next call returns early; a page of 5
                // keeps paging on.
                isNoMore = (list?.size ?: 0) < 5
                petBlockAdapter?.addBlocks(list?.toMutableList() ?: arrayListOf())
                //数据总量不足一页的，为没有更多的状态
                if (isNoMore == true) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setNoMoreData(true)
                }
            } else if (loadingState == PetLoadingState.FAILED) {
            } else if (loadingState == PetLoadingState.INVALID_TOKEN) {
                invalidToken()
            }
            // After 800 ms, if the pager was left part-way by positionOffsetPixels, say 120, its
            // first child is cast to RecyclerView and scrolled by -120 to undo that offset.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.postDelayed({

                if (positionOffsetPixels != 0) {
                    (viewPager2!!.getChildAt(0) as RecyclerView).scrollBy(0, -positionOffsetPixels)
                }
            }, 800)
        }
    }

    /**
     * Keeps only the newest offset, which the delayed step in loadMoreNetData reads.
     */
    override fun onViewpage2PageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        super.onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
        this.positionOffsetPixels = positionOffsetPixels
    }

    /**
     * Needs a context for the logout command; it clears the list first, and the no-login state is
     * shown only once logout finishes.
     */
    private fun invalidToken() {
        if (context != null) {
            petBlockAdapter?.setBlockList(arrayListOf())
            val logoutCommand = LogoutCommandImpl(context, object : LogoutCommand.Callback {
                override fun isDestroy(): Boolean {
                    return true
                }

                override fun onFailed(errCode: Int, msg: String?) {}

                override fun onLogoutFinish() {
                    handleNoLogin()
                }

            })
            logoutCommand.execute()
        }
    }

    /**
     * Falls back to a fixed ad source when none is set. The trace manager map is registered for
     * that source before its trace id is read and passed to blockDataService.
     */
    private fun initData() {
        //设置当前tab的adSource
        if (mAdSource.isNullOrEmpty()) {
            mAdSource = "miaowa_app_index_rec_subscribe"
        }
        // 设置traceManager
        PetRecTraceManager.setRecTraceManagerMap(mAdSource)
        var traceId: String? = null
        traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
        blockDataService?.updateRoomField(traceId, mAdSource)
        // Pages are built with this fragment's child fragment manager and lifecycle.
        petBlockAdapter = PetBlockAdapter(childFragmentManager, lifecycle, blockDataServiceKey, false, 0)
        petBlockAdapter?.registerServices(HelloRouter.getServices(IPetBlockService::class.java))

        petBlockAdapter?.adSource = mAdSource
        // Keeps one page on each side of the current one attached.
        viewPager2?.offscreenPageLimit = 1
        viewPager2?.adapter = petBlockAdapter
        Logger.debugWithTag("信息流", viewPager2?.currentItem.toString())
    }

    /**
     * Null when no adapter is attached; otherwise the pager's adapter cast to PetBlockAdapter.
     */
    override fun fetchAdapter(): PetBlockAdapter? {
        return if (viewPager2?.adapter != null) {
            viewPager2?.adapter as PetBlockAdapter
        } else null
    }

    /**
     * Registers the base class listener that onDestroyView unregisters.
     */
    fun initListener() {
        viewPager2?.registerOnPageChangeCallback(currentViewPageListener)
    }

    companion object {
        /**
         * Shared by all instances; onFragmentShow consumes it once, clears it and queues one
         * refresh.
         */
        var isAfterShowLandingView = false
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.debugWithTag("信息流", "PetSubscribeFragment---onFragmentShow")
        handleNoLogin()
        if (isAfterShowLandingView) {
            isAfterShowLandingView = false
            // post queues the refresh on the view's message queue instead of running it inside the
            // show callback.
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.post { refreshListData(null) }
        }
    }

    /**
     * Logged out: clears the list, shows the login prompt wired to the login route, and hides both
     * the empty prompt and the refresh layout. Logged in: shows the refresh layout and hides the
     * login prompt, leaving the empty prompt as handleNoData last set it.
     */
    override fun handleNoLogin() {
        super.handleNoLogin()
        if (accountService?.isLogin != true) {
            hideLoadingView()
            petBlockAdapter?.setBlockList(arrayListOf())
            (requireView().findViewById(R.id.in_no_login) as View?)?.visibility = View.VISIBLE
            (requireView().findViewById(R.id.in_no_subscribe) as View?)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.in_no_login)?.findViewById<TextView>(R.id.tv_login)
                    ?.setOnClickListener {
                        HelloRouter.openPath(context, "/user/login")
                    }
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.visibility = View.GONE
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.visibility = View.VISIBLE
            (requireView().findViewById(R.id.in_no_login) as View?)?.visibility = View.GONE

        }
    }

    /**
     * The prompt is visible only when the adapter has zero items; its button asks the shared tab
     * instance for tab position 1.
     */
    override fun handleNoData() {
        requireView().findViewById<View>(R.id.in_no_subscribe)?.visibility =
                if ((petBlockAdapter?.itemCount ?: 0) != 0) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.in_no_subscribe)?.findViewById<TextView>(R.id.tv_go_recommend)
                ?.setOnClickListener {
                    PetLiveTabServiceInstance.dispatchTabPosition(1)
                }
    }

    /**
     * Same visibility rule and button wiring as handleNoData.
     */
    override fun showNoContentView() {
        requireView().findViewById<View>(R.id.in_no_subscribe)?.visibility =
                if ((petBlockAdapter?.itemCount ?: 0) != 0) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.in_no_subscribe)?.findViewById<TextView>(R.id.tv_go_recommend)
                ?.setOnClickListener {
                    PetLiveTabServiceInstance.dispatchTabPosition(1)
                }
    }


    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.debugWithTag("信息流", "PetSubscribeFragment---onFragmentHide")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        PetLiveTabServiceInstance.removeRefreshService(this)
        PetLiveTabServiceInstance.removePageCallbackC(subscribeBlockListener)
        accountService?.unregisterObserver(loginObserver)
        viewPager2?.unregisterOnPageChangeCallback(currentViewPageListener)
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun registerTabName(): String {
        return "订阅"
    }

    /**
     * Matches the index checked in allowViewpage2Scroll.
     */
    override fun registerIndex(): Int {
        return 0
    }

    override fun registerFragment(): BaseFragment {
        return this
    }

    override fun enableRefreshPull(allow: Boolean) {
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout)?.setEnableRefresh(allow)
    }

    /**
     * Type 0 applies only when pageName equals this tab's name. With isStayPosition "true" and
     * currentWatchPosition 4, it refreshes with block 4's catHouseId and then moves to page 0.
     * Type 1 refreshes without parameters and jumps to page 0 without animation. Other types are
     * ignored.
     */
    override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {
        if (type == 0 && hashMap?.get("pageName") == registerTabName()) {
            // A null map makes the isNullOrEmpty check true, so the !! after it only runs on a
            // non-null map.
            if (!hashMap?.get("isStayPosition").isNullOrEmpty() && hashMap!!["isStayPosition"] == "true") {
                val newHashMap = HashMap<String, String>()
                // An empty string is sent when no block exists at the watched position.
                newHashMap["catHouseId"] = petBlockAdapter?.getBlockData(currentWatchPosition)?.catHouseId
                        ?: ""
                refreshListData(newHashMap, 0)
                Logger.debugWithTag("信息流", "接受-----${JSON.toJSONString(hashMap)}---传id---" + (petBlockAdapter?.getBlockData(currentWatchPosition)?.catHouseId
                        ?: ""))
            } else {
                refreshListData(hashMap)
            }
        } else if (type == 1) {
            refreshListData(null)
            viewPager2?.setCurrentItem(0, false)
        }
    }

    /**
     * id and key are not used; the whole list is reloaded instead.
     */
    override fun removeSingleBlock(id: String, key: String) {
        refreshListData(null)
    }

    override fun fetchRefreshHead(): RefreshHeader {
        return PetCustomClassicHead(activity as Context)
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_home_viewpage_layout
    }

    /**
     * Both are set in onViewCreated and read in onDestroyView, so that order must hold.
     */
    private lateinit var loginObserver: IAccountService.Observer
    private lateinit var subscribeBlockListener: ViewPager2.OnPageChangeCallback
}
