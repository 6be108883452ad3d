/*
 * Base fragment for a paged tab feed. onCreate reads the arguments, maps the tab index to a
 * factory type, and registers and starts a block data service. Once the view exists it loads the
 * first list of rooms into the subclass's adapter. It switches between a loading view, a shared
 * no-network/no-content/failure view and the ViewPager2, all placed inside fillNoDataViewGroup.
 * Pager and pull-to-refresh events go to PetLiveTabServiceInstance on a channel chosen by
 * isInSingleActivity and the tab name. The service is started in onCreate and onStart, released in
 * onStop, and cleared and unregistered in onDestroy.
 */
package com.hello.pet.livefeed.fragment

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.BlockDataMainService
import com.hello.pet.livefeed.dataservice.BlockDataServiceFactory
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.fragment.utils.PetFlowRefreshUtils
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.support.servicemanager.PetServiceManager
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.isLoggedIn
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.show
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener

/**
 * Subclasses supply the adapter, the refresh header and the view fields; placeholder views are
 * only attached once fillNoDataViewGroup is assigned.
 */
abstract class PetBaseTabFragment : BaseFragment(), IPetTabService {

    /**
     * Looked up by blockDataServiceKey in onCreate and set to null in onDestroy, so every use goes
     * through a safe call and becomes a no-op after destruction.
     */
    protected var blockDataService: IBlockDataService? = null

    /**
     * Key returned by BlockDataServiceFactory.registerService; onDestroy uses it again to remove
     * the service from PetServiceManager.
     */
    protected var blockDataServiceKey: String? = null

    /**
     * Not assigned in this class. showNoNetView hides it and hideNoNetView/hideLoadingView show it
     * again.
     */
    protected var viewPager2: ViewPager2? = null
    
    /**
     * Container for the lazily inflated loading and no-network views; while it is null those views
     * are inflated but never attached.
     */
    protected var fillNoDataViewGroup: FrameLayout? = null

    protected var noNetView: View? = null

    protected var viewPageAnimator: ObjectAnimator? = null

    protected var gestureAnimator: ObjectAnimator? = null

    protected var valueAnimator: ValueAnimator? = null

    protected var isShowGestureGuid: Boolean? = null

    /**
     * Set in onCreate to true only when the argument string equals "true", so a missing argument
     * gives false. When true, pager events go to the D dispatch methods.
     */
    protected var isInSingleActivity: Boolean? = false

    protected var mAdSource: String? = null

    /**
     * Read-only view of the KEY_AD_SOURCE argument captured in onCreate.
     */
    val adSource get() = mAdSource

    // region 数据

    protected var currentInfoTag: InfoFlowTag? = null

    /**
     * Called again on each use; an itemCount of 0 is what the empty-state logic treats as "no data
     * shown".
     */
    abstract fun fetchAdapter(): PetBlockAdapter?

    open fun fetchDefaultTagId(): String = ""

    /**
     * Found on the first inflation of noNetView; a click reruns the load through noNetRetry.
     */
    protected var tvReTryButton: TextView? = null

    /**
     * Looked up again on every showNoNetView call and reset to the network-error text.
     */
    protected var tvNoContentDesc: TextView? = null

    /**
     * Inflated on first showLoadingView. handleNoData reads its visibility to tell a running load
     * from an empty result.
     */
    private var loadingView: View? = null

    // endregion

    // region 刷新


    /**
     *
     * 重写该方法初始化刷新布局
     * */
    protected open fun initRefreshView(rv: SmartRefreshLayout?) {
        // The header is fetched before the null check, so fetchRefreshHead runs even when rv is
        // null.
        val refreshHead = fetchRefreshHead()
        rv?.apply {
            setRefreshHeader(refreshHead)
            setRefreshFooter(ClassicsFooter(activity))
            setEnableLoadMore(true)
            // The header slides over the content instead of pushing it down.
            setEnableHeaderTranslationContent(false)
            setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
                override fun onHeaderMoving(
                    header: RefreshHeader,
                    isDragging: Boolean,
                    percent: Float,
                    offset: Int,
                    headerHeight: Int,
                    extendHeight: Int
                ) {
                    super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
                    Logger.warn("PetBaseTabFragment --->initRefreshView() --->()")

                    // Hides the top tabs once per pull. The showTopTabView flag stops a repeat
                    // dispatch: for drag offsets 20, 60, 80 only the move at 60 dispatches (true,
                    // 1f).
                    if (showTopTabView && offset > 50 && isDragging) {
                        showTopTabView = false
                        PetLiveTabServiceInstance.dispatchCatLoadingStatus(
                            true,
                            1f
                        )

                        Logger.debugWithTag("刷新", "on head 隐藏--$offset")
                    }

                    // When the header is back at offset 0 after a hide, dispatches (false, 0f) and
                    // resets the flag so the next pull can hide again.
                    if (!showTopTabView && offset == 0) {
                        PetLiveTabServiceInstance.dispatchCatLoadingStatus(
                            false,
                            0f
                        )
                        showTopTabView = true
                    }
                    //分发多重回调
                    PetLiveTabServiceInstance.getMultiPurposeListeners().forEach {
                        // Every move event reaches the registered listeners, whatever the flag
                        // state.
                        it.onHeaderMoving(header, isDragging, percent, offset, headerHeight, extendHeight)
                    }
                }

                override fun onHeaderReleased(
                    header: RefreshHeader,
                    headerPullDistance: Int,
                    extendHeight: Int
                ) {
                    super.onHeaderReleased(header, headerPullDistance, extendHeight)

                    Logger.debugWithTag(
                        "刷新",
                        "on onHeaderReleased 隐藏----$headerPullDistance----$extendHeight"
                    )
                }

                // Only defers to the superclass.
                override fun onHeaderFinish(header: RefreshHeader?, isDragging: Boolean) {
                    super.onHeaderFinish(header, isDragging)
                }

            })
        }
    }

    abstract fun fetchRefreshHead(): RefreshHeader

    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments all of these fields stay null.
        catHouseId = arguments?.getString(KEY_CAT_HOUSE_ID)
        businessId = arguments?.getString(KEY_BUSINESS_ID)
        blockType = arguments?.getString(KEY_BLOCK_TYPE)
        isInSingleActivity = arguments?.getString(KEY_IS_IN_SINGLE_ACTIVITY) == "true"
        mAdSource = arguments?.getString(PetBaseTabFragment.KEY_AD_SOURCE)

        Logger.debugWithTag("二级页面", "$isInSingleActivity---标识")

        Logger.debugWithTag(
            "信息流",
            "PetRecommendFragment获取的猫屋id---$catHouseId---registerIndex--${registerIndex()}--${registerTabName()}"
        )


        // Index 0 gives factory type 1, 1 gives 2, and 20 gives 4. Any other index passes through
        // unchanged, so index 3 gives type 3; the "?: 1" fallback applies only if that expression
        // is null.
        val blockBuildConfig = BlockBuildConfig(
            factoryType = when (registerIndex()) {
                0 -> {
                    1
                }
                1 -> {
                    2
                }
                20 -> {
                    4
                }
                else -> {
                    registerIndex()
                }
            } ?: 1
        )
        blockDataServiceKey =
            BlockDataServiceFactory.registerService(blockBuildConfig)
        // The !! relies on registerService having returned a key.
        blockDataService =
            BlockDataServiceFactory.getService(blockDataServiceKey!!)
        // Needs an attached activity; if there is none, onStart makes the next attempt.
        activity?.let { blockDataService?.startService(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load waits until the view exists, so that the adapter and containers set up by
        // the subclass are available to the callback.
        initNetData()
    }

    /**
     * Not registered on the pager here; a subclass has to attach it to viewPager2.
     */
    var currentViewPageListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            Logger.debugWithTag("生命周期1", "block滑动--${registerTabName()}---${position}")

            // Channel choice: single activity goes to D, the "推荐" tab to B, every other tab to C.
            if (isInSingleActivity == true) {
                PetLiveTabServiceInstance.dispatchPageSelectedD(position)
            } else if (registerTabName() == "推荐") {
                PetLiveTabServiceInstance.dispatchPageSelectedB(position)
            } else {
                PetLiveTabServiceInstance.dispatchPageSelectedC(position)
            }

            blockDataService?.getGoPositionStatus(position)
            BlockDataMainService.notifyBlockRoomWillChange("position")
            // With 10 items, selecting position 8 calls loadMoreNetData. The check is exact
            // equality, so with one item (target -1) it never fires, and a jump past position
            // count-2 does not trigger it.
            var count = viewPager2?.adapter?.itemCount ?: 0
            // 滑动至倒数第二张时加载更多
            if (position == count - 2) {
                loadMoreNetData()
            }
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // The subclass hook runs before the event is dispatched.
            onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
            //页面滑动回调
            if (isInSingleActivity != true) {
                if (registerTabName() == "推荐") {
                    PetLiveTabServiceInstance.dispatchPageScrolledB(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                } else {
                    PetLiveTabServiceInstance.dispatchPageScrolledC(
                        position,
                        positionOffset,
                        positionOffsetPixels
                    )
                }
            } else {
                PetLiveTabServiceInstance.dispatchPageScrolledD(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            onViewpage2ScrollStateChanged(state)
            //页面滑动状态回调
            if (isInSingleActivity != true) {
                if (registerTabName() == "推荐") {
                    PetLiveTabServiceInstance.dispatchPageScrollStateB(state)
                } else {
                    PetLiveTabServiceInstance.dispatchPageScrollStateC(state)
                }
            } else {
                PetLiveTabServiceInstance.dispatchPageScrollStateD(state)
            }

            // Any scroll-state change dismisses the gesture guide hook.
            dismissGestureGuid()
        }

    }

    protected var isUp: Boolean = true

    //下拉刷新时顶部tab是否显示
    protected var showTopTabView: Boolean = true

    // 猫屋id
    private var catHouseId: String? = null

    // 活动id
    private var businessId: String? = null

    // 列表类型
    protected var blockType: String? = null

    /**
     * 初始化数据，加载网络数据
     * 初始化加载首页tab数据
     */
    fun initNetData() {
        Logger.debugWithTag("信息流", "获取数据tabbase中--initNetData---${registerIndex()}")
        // The "订阅" tab loads only when logged in; a missing IAccountService counts as logged out.
        // The early return leaves every view unchanged.
        if (registerTabName() == "订阅") {
            val iAccountService = HelloRouter.getService(IAccountService::class.java)
            if (!(iAccountService?.isLogin() ?: false)) {
                return
            }
        }
        // The no-network view is hidden before the loading view shows, so a retry starts from a
        // clean state.
        hideNoNetView()
        showLoadingView()
        Logger.debugWithTag("信息流", "获取数据tabbase中--startLoadBlockDataWithPrefix")
        // Only the "订阅" and "推荐" tabs record a last-refresh time.
        if (registerTabName() == "订阅") {
            PetFlowRefreshUtils.saveLastRefreshSubscribeTime()
        } else if (registerTabName() == "推荐") {
            PetFlowRefreshUtils.saveLastRefreshRecommendTime()
        }
        // After onDestroy the service is null, so nothing loads and any loading view just shown
        // stays visible.
        blockDataService?.let { dataService ->
            dataService.loadRoomListWithParams(requireActivity(), HashMap<String, String>().apply {
                // catHouseId and businessId are sent only when non-empty. blockType is always
                // sent, as "" when null. recommendTagId prefers the current tag over
                // fetchDefaultTagId.
                if (!TextUtils.isEmpty(catHouseId)) {
                    this["catHouseId"] = catHouseId ?: ""
                }
                if (!TextUtils.isEmpty(businessId)) {
                    this["businessId"] = businessId ?: ""
                }
                this["blockType"] = blockType ?: ""
                // tagid的设置规则，如果tag视频流不为空，走tag，反之走default
                this["recommendTagId"] = currentInfoTag?.recommendTagId ?: fetchDefaultTagId()
            }) { state, blockList ->
                Logger.debugWithTag("catdata", "状态-$state--${blockList?.size}")
                // The callback may run off the main thread, so view work goes through
                // runOnUiThread; with no activity the UI step is skipped.
                activity?.runOnUiThread {
                    hideLoadingView()
                    // Offline with an empty adapter shows the no-network view; items already shown
                    // are kept.
                    if (!NetUtils.isNetConnected(context)) {
                        if (fetchAdapter()?.itemCount == 0) {
                            showNoNetView()
                        }
                    }
                }
                Logger.debugWithTag(
                    "catdata",
                    "--${registerTabName()}-获取的数据--" + blockDataService?.getRoomList()?.size
                )
                when (state) {
                    PetLoadingState.SUCCESS -> {
                        // The list comes from the service's getRoomList, not from the callback's
                        // blockList.
                        val zipDate = blockDataService?.getRoomList()
                        zipDate?.forEach {
                            Logger.debugWithTag(
                                "猫屋数据",
                                "${registerTabName()}--猫屋名称--${it.catHouseName}"
                            )
                        }
                        activity?.runOnUiThread {
                            // A null or empty list on success shows the no-content view instead of
                            // clearing the adapter.
                            if (!zipDate.isNullOrEmpty()) {
                                Log.d(
                                    "DataService",
                                    "${registerTabName()}set data to adapter = " + zipDate.size
                                )
                                // The tag id is set before the list so the adapter has it when it
                                // binds the new rows.
                                fetchAdapter()?.recommendTagId = currentInfoTag?.recommendTagId
                                fetchAdapter()?.setBlockList(zipDate.toMutableList())
                                activity?.window?.decorView?.requestLayout()
                                hideNoNetView()
                            } else {
                                showNoContentView()
                            }
                        }
                    }
                    // The failure view is built on showNoNetView, so the pager is hidden as well.
                    PetLoadingState.FAILED -> {
                        activity?.runOnUiThread {
                            showMessage("网络开小差,请稍后再试")
                            showLoadFailView()
                        }
                    }
                    PetLoadingState.INVALID_TOKEN -> {
                        // Unlike the other branches, this is not wrapped in runOnUiThread.
                        handleNoLogin()
                    }
                    else -> {
                    }

                }

                // Runs after every state, including FAILED and INVALID_TOKEN;
                // firstLoadDataComplete runs only for tab index 1.
                PetLiveTabServiceInstance.showTabLayouts()
                if (registerIndex() == 1){
                    firstLoadDataComplete()
                }
            }

        }
    }

    /**
     * Runs each time the fragment is shown. Offline, it shows the no-network view and locks
     * swiping. Online with an empty adapter, it keeps loading or shows no content when logged in,
     * and defers to handleNoLogin otherwise. Online with items, it unlocks swiping.
     */
    protected open fun handleNoData() {

        Logger.debugWithTag("信息流", "处理无数据界面")
        activity?.runOnUiThread {
            if (!NetUtils.isNetConnected(context)
            ) {
                // 没有网络展示noNet界面
                showNoNetView()
                // Swiping stays off until a later handleNoData call finds items while online.
                viewPager2?.setUserInputEnabled(false)
            } else {
                if (fetchAdapter()?.itemCount == 0) {
                    if (isLoggedIn()) {
                        // 加载中界面仍在显示则继续加载中，否则展示无内容界面
                        if (loadingView?.isVisible() == true) {
                            showLoadingView()
                        } else {
                            showNoContentView()
                        }
                    } else {
                        // 展示未登录的界面
                        handleNoLogin()
                    }
                } else {
                    hideNoNetView()
                    viewPager2?.setUserInputEnabled(true)
                }
            }
        }
    }


    // 不保存状态
    override fun onSaveInstanceState(outState: Bundle) {
    }


    /**
     * 加载更多数据
     */
    protected open fun loadMoreNetData() {
        Logger.debugWithTag("信息流", "加载更多执行--loadMoreNetData")
    }

    protected open fun onViewpage2PageScrolled(position: Int, offset: Float, offsetPixels: Int) {}

    protected open fun onViewpage2ScrollStateChanged(state: Int) {}

    override fun onFragmentShow() {
        super.onFragmentShow()
        // Reapplies the empty-state rules on every show, not only on the first one.
        handleNoData()
    }

    /**
     * Default only logs; subclasses provide the logged-out view.
     */
    protected open fun handleNoLogin() {
        Logger.debugWithTag("细分tag网络", "登录失效")
    }

    /**
     * Reuses the no-network view. showNoNetView must run first because it creates the view and
     * resets text, icon and hint, which are then overwritten here.
     */
    protected open fun showNoContentView() {
        Logger.debugWithTag("细分tag网络", "showNoContentView---")
        showNoNetView()
        //展示无内容的view
        noNetView?.findViewById<TextView>(R.id.tv_desc)?.text = "暂无内容"
        noNetView?.findViewById<ImageView>(R.id.iv_icon)
            ?.setImageResource(R.drawable.tag_list_no_conent_icon)
        noNetView?.findViewById<TextView>(R.id.tv_hint)
            ?.let { it.hide() }
    }

    /**
     * Same reuse as showNoContentView, with failure text; the retry button stays available.
     */
    protected open fun showLoadFailView() {
        Logger.debugWithTag("细分tag网络", "showLoadFailView---")
        showNoNetView()
        //展示失败的view
        noNetView?.findViewById<TextView>(R.id.tv_desc)?.text = "加载失败"
        noNetView?.findViewById<ImageView>(R.id.iv_icon)
            ?.setImageResource(R.drawable.tag_list_no_conent_icon)
        noNetView?.findViewById<TextView>(R.id.tv_hint)?.let { it.hide() }
    }

    /**
     * Inflates on the first call with no parent, then only toggles visibility. Every call restores
     * the network-error text, icon and hint and hides the pager.
     */
    protected fun showNoNetView() {
        Logger.debugWithTag("细分tag网络", "showNoNetView---")
        if (noNetView == null) {
            //创建无网络界面
            noNetView =
                LayoutInflater.from(context)
                    .inflate(R.layout.pet_live_no_net_layout, null, false)

            fillNoDataViewGroup?.addView(noNetView)
            // The lookup goes through the container, so it only succeeds once noNetView is
            // attached.
            tvReTryButton = fillNoDataViewGroup?.findViewById(R.id.tv_retry)
            tvReTryButton?.setOnClickListener {
                noNetRetry()

            }
        } else {
            noNetView?.visibility = View.VISIBLE
        }

        tvNoContentDesc = noNetView?.findViewById(R.id.tv_desc)
        tvNoContentDesc?.text = "网络错误"
        noNetView?.findViewById<ImageView>(R.id.iv_icon)
            ?.setImageResource(R.drawable.pet_live_no_net_icon)
        noNetView?.findViewById<TextView>(R.id.tv_hint)?.let { it.show() }
        viewPager2?.let { it.hide() }
    }


    /**
     * Showing the pager here undoes the hide done in showNoNetView.
     */
    protected fun hideNoNetView() {
        noNetView?.visibility = View.GONE
        viewPager2?.let { it.show() }
    }

    protected open fun dismissGestureGuid() {

    }


    override fun onStart() {
        super.onStart()
        // Takes back what the last stop released, and the ids of a login or logout made meanwhile.
        activity?.let { blockDataService?.startService(it) }
    }

    override fun onStop() {
        super.onStop()
        // Paired with the startService call in onStart.
        blockDataService?.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Rooms are cleared before the key is unregistered and the field is dropped.
        blockDataService?.clearRooms()
        blockDataServiceKey?.let { PetServiceManager.removeService(it) }
        blockDataService = null
    }

    protected open fun firstLoadDataComplete() {

    }

    /**
     * Goes back through the whole initNetData path, including the login check.
     */
    open fun noNetRetry() {
        initNetData()
    }

    /**
     * 显示loadingView
     */
    protected fun showLoadingView() {
        // The GIF is loaded only once, at inflation; disk caching uses the source data.
        if (loadingView == null) {
            loadingView =
                LayoutInflater.from(context)
                    .inflate(R.layout.pet_live_loading_layout, null, false)
            val iv = loadingView?.findViewById<ImageView>(R.id.iv_loading)
            Glide
                .with(context)
                .load(R.drawable.pet_live_loading_icon)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iv)
            fillNoDataViewGroup?.addView(loadingView)
        } else {
            loadingView?.visibility = View.VISIBLE
        }
        // Hides the no-network view, which also shows the pager, so the pager sits behind the
        // loading view.
        hideNoNetView()
        Logger.debugWithTag("信息流", "${registerTabName()}--显示加载中")
    }


    /**
     * 隐藏loadingView
     */
    protected fun hideLoadingView() {
        // Also shows the pager, even when a placeholder is expected next.
        loadingView?.visibility = View.GONE
        viewPager2?.let { it.show() }
        Logger.debugWithTag("信息流", "${registerTabName()}--隐藏加载中")

    }

    /**
     * Not read in this class; the default is 0.
     */
    protected open fun marginTopLoadingViewValue() = 0

    /**
     * Argument keys; onCreate reads the ad source, block type, business id, cat house id and
     * single-activity keys, while the house name, local-from and source keys are not read in this
     * class.
     */
    companion object {
        const val KEY_AD_SOURCE = "key_ad_source"
        const val KEY_BLOCK_HOUSE_NAME = "catHouseName"
        const val KEY_BLOCK_LOCAL_FROM = "localFrom"
        const val KEY_BLOCK_TYPE = "blockType"
        const val KEY_BUSINESS_ID = "businessId"
        const val KEY_CAT_HOUSE_ID = "catHouseId"
        const val KEY_FROM_SOURCE = "source"
        const val KEY_IS_IN_SINGLE_ACTIVITY = "isInSingleActivity"
    }

}
