/*
 * Base fragment for one live block page in a paged feed, driven by the arguments map mData, which
 * must be set before onViewCreated. On view creation it reads mData once into a data service,
 * indexes, a single-activity flag and an ad source. It then registers page-change callbacks with
 * PetLiveTabServiceInstance and a bottom-tab listener with RegisterManager, and forwards lifecycle
 * calls to the view modules that subclasses add in addPageModule. Those listeners keep
 * currentTabPosition, currentBlockListPosition and currentBottomTabPosition up to date, and
 * isCurrentBlockPosition compares them with this block's own indexes. onResume and onPause forward
 * realOnResume and realOnPause to modules only while the block is the visible one, and
 * onDestroyView unregisters from the same callback lists that were chosen at setup.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.content.Context
import android.graphics.Outline
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.IPetTagShowListener
import com.hello.pet.livefeed.PetBlockPauseListener
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.IPetUpdateBlockDataListener
import com.hello.pet.livefeed.base.module.IPetViewModule
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.BlockDataMainService
import com.hello.pet.livefeed.dataservice.BlockDataServiceFactory
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.config.ViewTraceConfig
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener
import com.cytavel.router.HelloRouter
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle

/**
 * @Description 直播间基类
 */
abstract class PetBaseBlockFragment : BaseFragment(),
    IPetFlowContext, IPetUpdateBlockDataListener {

    /**
     * Keys read from mData by initData and fetchCurrentBlockData.
     */
    companion object {
        const val DATA_KEY = "data"

        //block请求槽唯一标识
        const val BLOCK_DATA_KEY = "blockDataKey"
        const val TAB_INDEX_KEY = "tabIndex" //tab的索引
        const val POSITION_KEY = "position" //该block在viewpager中位置
        const val RECOMMEND_TAG_ID = "recommendTagId" //推荐标签id
        const val IS_IN_SINGLE_ACTIVITY_KEY = "isInSingleActivity" //是否是单独的activity
        const val KEY_AD_SOURCE = "key_ad_source" //广告源
        const val UBT_AD_SOURCE = ""

        const val UBT_POINT_NAME = "application_loading_process" //回传启动时间点
    }

    /**
     * Raw arguments map. initData parses it once. DATA_KEY is read lazily on the first
     * fetchCurrentBlockData call, and RECOMMEND_TAG_ID is re-read on every call.
     */
    var mData: Map<String, Any?>? = null //原始数据

    protected var blockDataService: IBlockDataService? = null //数据请求服务
    protected var tabIndex: Int? = null//顶部tab的序号
    protected var position: Int? = null  //顶部tab中 block的位置
    protected var isInSingleActivity: Boolean? = null//是否是在单独的Activity中

    //顶部tab切换监听
    protected var tabChangeListener: ViewPager2.OnPageChangeCallback? = null

    //block列表滑动监听
    protected var pageScrollListener: ViewPager2.OnPageChangeCallback? = null

    private var blockPauseListener: PetBlockPauseListener? = null
    /**
     * Starts from the service's selected tab when the fragment is constructed, and is then updated
     * by tabChangeListener.
     */
    protected var currentTabPosition: Int? = PetLiveTabServiceInstance.getSelectedTab()
    /**
     * Starts at 0, so a block at position 0 counts as current before any onPageSelected arrives.
     * It is updated by pageScrollListener.
     */
    protected var currentBlockListPosition: Int? = 0
    /**
     * Set in onResume only when the block is current and cleared in onPause. This makes onPause a
     * no-op for blocks that never received realOnResume, so realOnResume and realOnPause stay
     * paired.
     */
    protected var isShowToUser = false  //该页面是显示给用户且活动状态

    protected var blockRoomData: BlockRoomData? = null

    /**
     * Modules in the order they were added, with unique fetchModuleName values. Each gets view
     * lifecycle calls and every onUpdateData broadcast.
     */
    private val viewModule: MutableList<IPetViewModule> = arrayListOf()//业务功能模块列表

    /**
     * Guards initData, which runs on every onViewCreated, so values parsed on the first view
     * creation are kept when the view is rebuilt.
     */
    private var isDataInited = false

    protected var mAdSource: String? = null //广告投放渠道

    private var noContentView: View? = null
    private var loadingView: View? = null
    private var noNetView: View? = null

    //底栏切换监听
    protected var onBottomTabChangeListener: OnTabChangeListener? = null
    /**
     * 0 means bottom tab 0 is selected. Any other value makes isCurrentBlockPosition return false
     * outside single-activity mode.
     */
    private var currentBottomTabPosition = 0  //当前底栏选中
    protected val accountService: IAccountService? by lazy { HelloRouter.getService(IAccountService::class.java) }

    /**
     * Implemented by subclasses; it is not called within this class.
     */
    abstract fun refreshData(blockRoomData: BlockRoomData?)

    private var topTagShowListener: IPetTagShowListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 数据初始化
     */
    private fun initData() {
        if (isDataInited) {
            return
        }
        isDataInited = true
        // The service is looked up only when the key is present. Otherwise blockDataService stays
        // null and fetchBlockDataService returns null.
        if (mData?.get(BLOCK_DATA_KEY) != null) {
            blockDataService = BlockDataServiceFactory.getService(mData?.get(BLOCK_DATA_KEY) as String)
        }
        // A missing key gives null, but a value of another type makes these casts throw
        // ClassCastException.
        position = mData?.get(POSITION_KEY) as Int?
        tabIndex = mData?.get(TAB_INDEX_KEY) as Int?
        isInSingleActivity = mData?.get(IS_IN_SINGLE_ACTIVITY_KEY) as Boolean?
        mAdSource = mData?.get(KEY_AD_SOURCE)?.toString()
        Logger.debugWithTag("", "$isInSingleActivity---block中")
        Logger.debugWithTag(
            "", "获取到数据服务${blockDataService != null}$position${mData?.get(BLOCK_DATA_KEY)}"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must come first, because initMutilListeners picks its callback list from
        // isInSingleActivity and tabIndex. addPageModule must come before the loop so new modules
        // receive onViewCreated.
        initData() //初始化数据
        initMutilListeners() //多种监听，onDestroyView 移除后随视图重建再注册
        addPageModule() //添加各个业务模块
        viewModule.forEach {//触发 onCreateView
            it.onViewCreated(view, savedInstanceState)
        }
        // Blocks in a single activity get no tag-show listener, so onTopTagShowStatusChange is
        // never triggered for them.
        if (isInSingleActivity == true) return //单独的 只需要上面的监听
        topTagShowListener = object : IPetTagShowListener {
            override fun onTagShow(isVisible: Boolean) {
                this@PetBaseBlockFragment.onTopTagShowStatusChange(isVisible)
            }
        }
        topTagShowListener?.let {
            PetLiveTabServiceInstance.addTagShowListener(it)
        }
    }

    /**
     * The default ignores isVisible and clips the root view to its full bounds. Subclasses can
     * override it to react to the flag.
     */
    protected open fun onTopTagShowStatusChange(isVisible: Boolean) {
        mRootView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRect(0, 0, view.width, view.height)
            }
        }
        mRootView?.clipToOutline = true
    }

    /**
     * Logs every call, but runs the startup trace only while ViewTraceConfig.traceActive is true.
     * It records the finish timestamp, evaluates startup and saves the timestamps to HuskyAPM
     * unless isIgnored is set.
     */
    open fun firstLoadPageFinish() {
        Logger.debugWithTag("firstLoadPageFinish", "首页启动完成--${System.currentTimeMillis()}")
        if (!ViewTraceConfig.traceActive) {
            return
        } else {
            Logger.debugWithTag("firstLoadPageFinish", "首页第一次启动完成 ")
            startTimeUbt()
        }
        ViewTraceConfig.recordTimestamp("homepageFinishTimestamp") // 记录
        ViewTraceConfig.evaluateStartup()
        if (!ViewTraceConfig.isIgnored) {
            HuskyAPM.saveCustomLog(UBT_POINT_NAME, ViewTraceConfig.timestamps)
        }
        // Clearing the flag makes every later call return at the early check, so the trace is
        // reported once.
        ViewTraceConfig.traceActive = false
    }

    private fun startTimeUbt() {
        val point = BasePointUbtEvent("apm_miaowa_startup_time", "miaowa")
        PetUbt.trackEventWithPoint(point, hashMapOf())
    }


    /**
     * 添加页面业务模块
     */
    protected open fun addPageModule() {

    }

    /**
     * A module whose fetchModuleName matches one already added is ignored, so the first one wins.
     * Added modules are bound to this fragment as their IPetUpdateBlockDataListener.
     */
    protected fun addViewModule(petBaseViewModule: PetBaseViewModule) {
        for (module in viewModule) {
            if (module.fetchModuleName() == petBaseViewModule.fetchModuleName()) {
                return //重复添加
            }
        }
        petBaseViewModule.bindUpdateControl(this)
        viewModule.add(petBaseViewModule)
    }

    /**
     * Returns the internal list itself, typed as read-only.
     */
    protected fun fetchViewModule(): List<IPetViewModule> {
        return viewModule
    }

    override fun fetchAdSource(): String? {
        return mAdSource
    }

    override fun fetchActivity(): Activity? {
        return activity
    }

    override fun fetchContext(): Context? {
        return context
    }

    override fun fetchBlockDataService(): IBlockDataService? {
        return blockDataService
    }

    override fun fetchTabIndex(): Int? {
        return tabIndex
    }

    /**
     * A missing position is treated as 0.
     */
    override fun fetchBlockPosition(): Int {
        return position ?: 0
    }

    override fun fetchRootView(): FrameLayout {
        return mRootView
    }

    /**
     * In single-activity mode only the pager position is compared. Otherwise the top tab, the
     * pager position and bottom tab 0 must all match. Example: tabIndex 1, position 3, selected
     * tab 1, pager at 3, bottom tab 0 gives true; with the pager at 2 it gives false.
     */
    override fun isCurrentBlockPosition(): Boolean {
        Logger.debugWithTag(
            "",
            "测试isCurrentBlockPosition-${fetchCurrentBlockData()?.catHouseName}---$isInSingleActivity---($currentBlockListPosition----${position})---(${currentTabPosition}---${tabIndex}${currentBottomTabPosition}"
        )
        //满足单独的固定block页面
        if (isInSingleActivity == true) {
            if (currentBlockListPosition != position) { //为什么不是(currentTabPosition == tabIndex)与(currentBlockListPosition == position)
                return false
            }
        } else {
            // The tab check is skipped when either side is null.
            if (currentTabPosition != null && tabIndex != null
                && (currentTabPosition != tabIndex)
            ) {
                return false
            }
            if (currentBlockListPosition != position) {//为什么不是(currentTabPosition == tabIndex)与(currentBlockListPosition == position)
                return false
            }
            if (currentBottomTabPosition != 0) {
                return false
            }
        }
        return true
    }


    override fun onResume() {
        super.onResume()
        Logger.debugWithTag(
            "",
            "$this--onResume--${fetchCurrentBlockData()?.catHouseName}---currentTabPosition:${currentTabPosition}-tabindex:${tabIndex}$position---当前显示的block位置:${currentBlockListPosition}-"
        )
        Logger.debugWithTag(
            "",
            "${fetchCurrentBlockData()?.catHouseName}---${isCurrentBlockPosition()}"
        )

        // Also called directly by the bottom-tab listener, not only by the fragment lifecycle.
        // enterPageUbt below runs on every resume, whether or not this block is current.
        if (isCurrentBlockPosition()) { //是当前活动状态的block
            isShowToUser = true //这个要放在前面
            viewModule.forEach {  //实质的onResume
                it.realOnResume()
            }
        }
        enterPageUbt()
    }

    /**
     * 进入页面埋点
     */
    open fun enterPageUbt() {}
    open fun levelPageUbt() {}

    override fun onPause() {
        super.onPause()
        // Depends on isShowToUser rather than isCurrentBlockPosition, because by now the pager may
        // already point at another block.
        if (!isShowToUser) { //不是当前活动状态的block
            return
        }
        isShowToUser = false
        levelPageUbt()
        viewModule.forEach {
            it.realOnPause()
        }
    }

    /**
     * Modules release their views before super.onDestroyView. Listener removal repeats the D, B or
     * C choice from initMutilListeners so the callback is taken off the list it was added to.
     */
    override fun onDestroyView() {
        viewModule.forEach {
            it.onDestroyView()
        }
        super.onDestroyView()
        //清除block滑动事件监听
        if (isInSingleActivity == true) {
            PetLiveTabServiceInstance.removePageCallbackD(pageScrollListener)
        } else {
            if (tabIndex == 1) {
                PetLiveTabServiceInstance.removePageCallbackB(pageScrollListener)
            } else {
                PetLiveTabServiceInstance.removePageCallbackC(pageScrollListener)
            }
        }
        //清除标签变换监听
        PetLiveTabServiceInstance.removeTagShowListener(topTagShowListener)
        //底部栏切换
        RegisterManager.getInstance().removeTabChangeListener(onBottomTabChangeListener)
        //清除顶部tab切换监听
        PetLiveTabServiceInstance.removePageCallbackA(tabChangeListener!!)
    }

    /**
     * 添加多种监听
     */
    private fun initMutilListeners() {
        //监听block列表的滑动
        pageScrollListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                onBlockPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                onBlockPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The position is stored before the hook runs, so isCurrentBlockPosition inside
                // the hook already reflects the new page.
                currentBlockListPosition = position
                onBlockPageSelected(position)
            }
        }

        // Single-activity pages use list D, top tab index 1 uses list B, and every other tab index
        // uses list C. onDestroyView relies on this same choice.
        if (isInSingleActivity == true) {
            PetLiveTabServiceInstance.addPageCallbackD(pageScrollListener!!)
        } else {
            if (tabIndex == 1) {
                Logger.debugWithTag("", "${this@PetBaseBlockFragment.tabIndex}")
                PetLiveTabServiceInstance.addPageCallbackB(pageScrollListener!!)
            } else {
                Logger.debugWithTag("", "${this@PetBaseBlockFragment.tabIndex}")
                PetLiveTabServiceInstance.addPageCallbackC(pageScrollListener!!)
            }
        }

        //顶部tab切换监听
        tabChangeListener = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(tabPosition: Int) {
                super.onPageSelected(tabPosition)
                // Stored before the hook for the same reason as in onPageSelected.
                currentTabPosition = tabPosition
                onTopTabChangePageSelect(tabPosition)
            }
        }
        PetLiveTabServiceInstance.addPageCallbackA(tabChangeListener!!)

        // Switching to bottom tab 0 notifies BlockDataMainService, records 0 and then resumes if
        // this block is current. Any other tab first pauses while currentBottomTabPosition still
        // holds the old value, because after the update the current check would fail. Tabs 1 and 4
        // are recorded only when logged in, and tab 3 is never recorded. Example: choosing tab 4
        // while logged out keeps 0, so the block still counts as current.
        onBottomTabChangeListener =
            OnTabChangeListener { maintabindex, fromTabTag, dstTabPosition, toTabTag ->
                if (dstTabPosition == 0) {
                    val ROOM_UUID = ""
                    BlockDataMainService.notifyBlockRoomWillChange(ROOM_UUID)
                    currentBottomTabPosition = dstTabPosition
                    if (isCurrentBlockPosition()) {//当前activity处于前台
                        onResume()
                    }
                } else {
                    if (isCurrentBlockPosition()) {//当前activity处于前台
                        Logger.debugWithTag("", "")
                        onPause()
                    }
                    when (dstTabPosition) {
                        1, 4 -> {
                            if (accountService?.isLogin() == true) {
                                currentBottomTabPosition = dstTabPosition
                            }
                        }
                        3 -> {
                        }
                        else -> currentBottomTabPosition = dstTabPosition
                    }
                }
            }
        RegisterManager.getInstance().addTabChangeListener(onBottomTabChangeListener)
    }

    /**
     * Caches the DATA_KEY object on first use. Every call overwrites its position and
     * recommendTagId, so callers share and mutate one instance.
     */
    override fun fetchCurrentBlockData(): BlockRoomData? {
        if (blockRoomData == null) {
            blockRoomData = mData?.get(DATA_KEY) as BlockRoomData?
        }
        if (blockRoomData != null) {
            blockRoomData?.position = position ?: 0
            blockRoomData?.recommendTagId = mData?.get(RECOMMEND_TAG_ID) as String?
        }
        return blockRoomData
    }

    protected open fun onBlockPageScrollStateChanged(state: Int) {

    }

    protected open fun onBlockPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {

    }

    protected open fun onBlockPageSelected(position: Int) {

    }

    override fun fetchIsDestroyView(): Boolean {
        return false
    }

    override fun onUpdateData(petModuleData: PetModuleData) {
        viewModule.forEach {
            it.onReceiveNotifyData(petModuleData)
        }
    }

    protected open fun onTopTabChangePageSelect(dstTabPosition: Int) {

    }

    /**
     * Missing values become empty strings, except level, which defaults to "0". page_order and
     * position both carry the block's pager position.
     */
    override fun fetchBaseUbtMap(): HashMap<String, String> {
        val params = hashMapOf<String, String>()

        var mTrackId = PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId() ?: ""
        params["rec_trace_id"] = mTrackId
        params["ad_source"] = mAdSource ?: ""

        val blockId = fetchCurrentBlockData()?.localBlockId ?: ""
        params["blockId"] = blockId
        params["blockType"] = fetchCurrentBlockData()?.type?.toString() ?: ""
        val catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
        params["cat_house_id"] = catHouseId
        params["page_order"] = fetchBlockPosition().toString()
        params["position"] = fetchBlockPosition().toString()
        params["iscat"] = fetchCurrentBlockData()?.catHouseDetail?.cat?.toString() ?: ""
        val recInfo = fetchCurrentBlockData()?.rec_info ?: ""
        params["rec_info"] = recInfo
        val extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
        params["extra_info"] = extraInfo
        params["level"] = fetchCurrentBlockData()?.catHouseDetail?.plateWeight ?: "0"
        return params
    }

    /**
     * 获取当前用户ID
     */
    fun fetchUserId(): String {
        // Reads the user id from a named preferences file and falls back to an empty string.
        return SPHandle.getNamed(context, "sp_miaowa_shareinfo")
            .getString("key_miaowa_id") ?: ""
    }

    override fun fetchCurrentBlockPosition(): Int? {
        return currentBlockListPosition
    }

    /**
     * Hook run when tv_retry in the no-network view is clicked.
     */
    protected open fun noNetRetry() {
    }

    /**
     * 显示固定文字无内容
     */
    protected fun showNoContentView() {
        // Without a context nothing is shown. The view is inflated and added to mRootView only on
        // the first call, and later calls just make it visible again.
        val ctx = this.context ?: return
        if (noContentView == null) {
            noContentView = LayoutInflater.from(ctx)
                .inflate(R.layout.pet_live_no_content_layout, null, false)
            mRootView.addView(noContentView)
        } else {
            noContentView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏固定文字无内容
     */
    protected fun hideNoContentView() {
        if (noContentView != null) {
            noContentView!!.visibility = View.GONE
        }
    }

    /**
     * 显示固定文字加载中
     */
    protected fun showLoadingView() {
        val ctx = this.context
        // If the context is null and no view exists yet, nothing happens. The gif is loaded into
        // the image only when the view is first inflated.
        if (loadingView == null && ctx != null) {
            loadingView = LayoutInflater.from(ctx)
                .inflate(R.layout.pet_live_loading_layout, null, false)
            val imageView: ImageView? = loadingView?.findViewById(R.id.iv_loading)
            Glide.with(ctx).load(R.drawable.pet_live_loading_icon).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView)
            mRootView.addView(loadingView)
        } else {
            loadingView?.visibility = View.VISIBLE
        }


    }

    /**
     * 隐藏加载中
     */
    protected fun hideLoadingView() {
        if (loadingView != null) {
            loadingView!!.visibility = View.GONE
        }
    }


    /**
     * 显示固定无网络
     */
    protected fun showNoNetView() {
        val ctx = this.context ?: return
        if (noNetView == null) {
            noNetView = LayoutInflater.from(ctx)
                .inflate(R.layout.pet_live_no_net_layout, null, false)
            mRootView.addView(noNetView)
            // tv_retry is searched for across the whole root view after the overlay has been
            // added, and the listener is set once.
            mRootView.findViewById<View>(R.id.tv_retry)?.setOnClickListener {
                noNetRetry()
            }
        } else {
            noNetView!!.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏固定无网络
     */
    protected fun hideNoNetView() {
        if (noNetView != null) {
            noNetView!!.visibility = View.GONE
        }
    }

    /**
     * Returns false when the no-network view was never shown.
     */
    protected fun isVisibleNoNetView(): Boolean {
        if (noNetView != null) {
            return noNetView!!.visibility == View.VISIBLE
        }
        return false
    }
}
