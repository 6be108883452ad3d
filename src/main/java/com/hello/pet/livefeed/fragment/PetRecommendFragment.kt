/*
 * Runs the recommended live-room feed tab: a vertical ViewPager2 of room blocks inside a
 * pull-to-refresh layout, under a collapsible header of recommendation tags. Every full refresh
 * goes through refreshListData, which starts a fresh trace id, asks blockDataService for rooms
 * under the chosen recommendTagId, then replaces the adapter list and switches between the
 * loading, no-content, load-fail and no-net views. Local broadcasts, login callbacks, tab
 * reselection and chat push messages all act on shared fragment state (currentInfoTag,
 * currentScrollPosition, the landing and alert flags) to open the landing overlay, month-card,
 * renew and coin alerts, or the gesture guide. The broadcast receiver, login observer, page
 * callback, refresh service, tab-reselect listener and chat callback are removed again in
 * onDestroyView or onDestroy, so each registration needs its matching removal.
 */
package com.hello.pet.livefeed.fragment

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.IPetTabReselectListener
import com.hello.pet.livefeed.PetHomeBaseFragment
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.PetRefreshService
import com.hello.pet.livefeed.activity.BlockSubscribeTextureActivity
import com.hello.pet.livefeed.adapter.PetBlockAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.chat.CatHouseChatManager
import com.hello.pet.livefeed.dataservice.chat.ICatHouseChatMessage
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetMonthRepayDialog
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.feed.PetFeedStatusManager
import com.hello.pet.livefeed.feed.model.NewUserRewardResponse
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.fragment.constants.PetTabConfigConstants
import com.hello.pet.livefeed.fragment.presenter.PetLandPresenter
import com.hello.pet.livefeed.fragment.presenter.PetLandViewModel
import com.hello.pet.livefeed.fragment.presenter.PetRecommendPresenter
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.fragment.utils.PetFlowRefreshUtils
import com.hello.pet.livefeed.receiver.IPetGlobalTCPMessage
import com.hello.pet.livefeed.receiver.PetGlobalTCPController
import com.hello.pet.livefeed.repo.response.InfoFlowTag
import com.hello.pet.livefeed.service.IPetBlockService
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.utils.PetBottomTabUtils
import com.hello.pet.livefeed.utils.PetTagUtils
import com.hello.pet.livefeed.widget.PetCustomClassicHead
import com.hello.pet.livefeed.widget.PetFlowTagWidget
import com.hello.pet.livefeed.widget.PetTagGestureGuidWidget
import com.hello.pet.livefeed.widget.PetTagInterceptorLinearLayout
import com.hello.pet.location.cache.PetLocationCache
import com.hello.pet.location.listener.IPetLocationDefaultListener
import com.hello.pet.location.utils.PetAuthLocationUtils
import com.hello.pet.location.utils.PetLocationManagerUtils
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetLandEarnCoinAlert
import com.hello.pet.support.alert.wukong.PetLandNavigationMonthCard
import com.hello.pet.support.cache.PetDataCache
import com.hello.pet.support.card.PetPayCardDialog
import com.hello.pet.support.service.land.IPetRecommendFragmentService
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.utils.JsonToMapUtil
import com.hello.pet.support.utils.PetPayUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.isLoggedIn
import com.cytavel.corebundle.utils.NetUtils
import com.cytavel.middleware.tablibrary.RegisterTabActivity
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.isGone
import com.cytavel.support.kotlin.extensions.isVisible
import com.cytavel.support.kotlin.extensions.visible
import com.pet.virtual.main.medal.PetMedalDialogManager
import com.pet.virtual.main.petgrade.PetGradeDialogManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshHeader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Added to PetLiveTabServiceInstance as a refresh service in onViewCreated and removed in
 * onDestroyView, so tab-level refresh and scroll requests only reach it while its view exists.
 */
class PetRecommendFragment : PetBaseTabFragment(), PetRefreshService, IPetTabService {
    /**
     * Assigned in onViewCreated and read unguarded in onDestroyView, so onViewCreated must run
     * before the view is destroyed; hideLandView attaches it to the child back stack so popping
     * the landing overlay triggers its delayed callback.
     */
    private lateinit var onBackStackChangedListener: FragmentManager.OnBackStackChangedListener
    /**
     * Built in initData only while an activity is attached, otherwise null and the pager gets no
     * adapter; fetchAdapter reads the adapter back from the pager instead of this field.
     */
    private var petBlockAdapter: PetBlockAdapter? = null
    private var petTabReselectListener: IPetTabReselectListener? = null
    /**
     * Kept so onDestroyView can remove the exact instance that onViewCreated added to
     * CatHouseChatManager.
     */
    private var catHouseChatCallback: ICatHouseChatMessage? = null

    /**
     * Used only for tag click and tag exposure tracking.
     */
    private var petRecommendPresenter: PetRecommendPresenter? = PetRecommendPresenter()

    /**
     * First account service found through the router, or null; every use is null-safe, so with no
     * service the login checks behave as logged out (onCreate opens the login page,
     * isInLandingMode returns true).
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getServices(IAccountService::class.java).firstOrNull()
    }

    /**
     * Rebuilt for each live_room_vip_floating_window chat message after the previous one is
     * dismissed, and shown again when the subscribe guide dialog closes.
     */
    internal var alertMonthCard: PetLandNavigationMonthCard? = null

    /**
     * Set from the parsed floating-window message; the Subscribe_Guide_Dialog_close broadcast only
     * re-shows the month card once this is non-null.
     */
    internal var navigationMonthCardMap: HashMap<String, Any>? = null
    /**
     * Set just before the landing fragment transaction and set back to false if that transaction
     * throws.
     */
    private var isAfterShowLandingView: Boolean = false
    /**
     * Page index recorded by onViewpage2PageScrolled; it picks the block whose template decides
     * the tag header offset, blocks the renew dialog on page 0 and starts the tag guide when idle
     * on page 1.
     */
    private var currentScrollPosition = 0
    /**
     * Returns the tag header height only while the header is not gone; a gone header gives 0, a
     * visible 200 px header gives 200, and a missing widget falls to 0 through the elvis.
     */
    override fun marginTopLoadingViewValue(): Int {
        val height = if (requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)
                ?.isGone() == true
        ) 0 else requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.height ?: 0
        return height
    }

    /**
     * Set when the nearby tag is tapped without usable location; onFragmentShow then re-runs
     * clickTagRefresh with tempNearTag once location is available and clears this flag.
     */
    internal var isNeedRefreshTagNear: Boolean = false
    private var tempNearTag: InfoFlowTag? = null

    /**
     * The pager and no-data container must be looked up before initListener registers the page
     * callback and initData attaches the adapter, since both act on viewPager2. When the splash ad
     * flag is on, the data service is marked as playing before data setup.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        viewPager2 = rootView?.findViewById(R.id.pet_view_page)
        fillNoDataViewGroup = rootView?.findViewById(R.id.tag_parent)
        initListener()
        if (SplashADFragment.SPLASH_AD_FRAGMENT_SHOW) {
            Logger.debugWithTag(
                "细分tag",
                "是landing 模式吗?--${isInLandingMode()}"
            )
            blockDataService?.setPlaying(true)
        }
        initData()
    }

    /**
     * Rewrites the base no-content view for the current tag: on the tag named 附近 the button
     * switches the header to the recommend tag, on any other tag it retries the load through
     * noNetRetry.
     */
    override fun showNoContentView() {
        super.showNoContentView()
        val currentInfoTag = this.currentInfoTag
        if (currentInfoTag?.name == "附近") {
            tvNoContentDesc?.text = "暂无内容"
            tvReTryButton?.text = "去推荐看看"
            tvReTryButton?.setOnClickListener {
                requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.clickRecommendTag()
            }
        } else {
            tvNoContentDesc?.text = "没有内容"
            tvReTryButton?.text = "点击重试"
            tvReTryButton?.setOnClickListener {
                noNetRetry()
            }
        }

    }

    /**
     * Registered with LocalBroadcastManager in onCreate for five actions and unregistered in
     * onDestroy; LocalBroadcastManager delivers on the main thread, so view work here needs no
     * posting except where layout must finish first.
     */
    private var broadcatReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.hello.pet.landing.finish" -> {
                    Log.d("pet1", "reload recommend list = ")
                    val showOldLanding: Boolean =
                        intent.getBooleanExtra("showOldLanding", false)
                    // An old-style landing only opens the landing overlay; no list refresh follows
                    // in that case.
                    if (showOldLanding) {
                        showLandFragment()
                        return
                    }
                    val showNewLanding: Boolean =
                        intent.getBooleanExtra("showNewLanding", false)
                    val cartType: String? = intent.getStringExtra("cardType")
                    val businessId: String? =
                        intent.getStringExtra("businessId")
                    val blockType: String? = intent.getStringExtra("blockType")
                    // Every landing-finish refresh carries landingFlag. With showNewLanding it
                    // also carries cardType and businessId (empty when missing), blockType
                    // defaulting to "1" and newLandingFlag, and marks the user as new so
                    // showGestureGuidView will run the guide; e.g. no extras gives cardType "",
                    // businessId "", blockType "1".
                    val paramsMap = hashMapOf("landingFlag" to "true")
                    if (showNewLanding) {
                        paramsMap["cardType"] = cartType ?: ""
                        paramsMap["businessId"] = businessId ?: ""
                        paramsMap["blockType"] = blockType ?: "1"
                        paramsMap["newLandingFlag"] = "true"
                        PetDataCache.put("PET_SHOW_LANDING_FEED_KEY", "true")
                        isNewUser = true
                    }
                    // When no tag is selected, fetchDefaultTagId also installs the default tag as
                    // currentInfoTag before returning its id.
                    paramsMap["recommendTagId"] = currentInfoTag
                        ?.recommendTagId
                        ?: fetchDefaultTagId()
                    // Playback is switched off before the refresh replaces the block list.
                    blockDataService?.setPlaying(false)
                    val refreshLayout =
                        view?.findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)

                    // 等待布局完成后再刷新列表数据
                    refreshLayout?.post {
                        refreshListData(paramsMap)
                    }
                    // The texture activity is preloaded again after landing ends, using the
                    // fragment's context only while still attached.
                    this@PetRecommendFragment.context?.let {
                        BlockSubscribeTextureActivity.preload(it)
                    }
                }
                "com.hello.pet.landing.showlanding" -> {
                    val onlyShowFeed = intent.getBooleanExtra("onlyShowFeed", false)
                    // A full landing request always opens the overlay; a feed-only request is
                    // dropped while the fragment is stopped. For example onlyShowFeed true with
                    // isOnStoped true shows nothing, any other combination shows it.
                    if (!onlyShowFeed || !isOnStoped) {
                        showLandFragment(onlyShowFeed = onlyShowFeed)
                    }
                }
                "FEED_BACK_COIN_RESULT" -> {
                    // The VIP result defaults to -1 when the extra is absent; only 0 opens the pay
                    // card dialog with source "14", so 1 or -1 do nothing.
                    val result =
                        intent.getIntExtra(
                            "DATA_RESULT_IS_VIP",
                            -1
                        )
                    if (result == 0) {
                        activity?.let {
                            PetPayUtils.showCardDialog(
                                it,
                                hashMapOf("source" to "14"),
                                null,
                            )
                        }
                    }
                }
                "Subscribe_Guide_Dialog_show" -> {
                    // While the subscribe guide dialog is up, new month-card messages still build
                    // alertMonthCard but leave it hidden.
                    navigationMonthCardNormalShow = false
                }
                "Subscribe_Guide_Dialog_close" -> {
                    // On close the card is dismissed and re-shown only if a month-card message
                    // arrived earlier and the parent home fragment reports itself visible.
                    navigationMonthCardNormalShow = true
                    if (navigationMonthCardMap != null) {
                        alertMonthCard?.dismiss()
                        if (alertMonthCard?.isShowing() == false && (requireParentFragment() as PetHomeBaseFragment).getFragmentIsShow()) {
                            alertMonthCard?.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * True from onStop until the next onResume; only the showlanding broadcast reads it.
     */
    private var isOnStoped: Boolean = false
    override fun onStop() {
        super.onStop()
        isOnStoped = true
    }

    private var landEarnCoinAlert: PetLandEarnCoinAlert? = null

    /**
     * Takes the click data from the month-card alert and pays with its realityPrice, payKey, type
     * and sourceType read as strings (missing keys become null) plus a fixed actionOrigin; null
     * data does nothing.
     */
    internal fun toBuyMonthCard(data: Any?) {
        val map = data as HashMap<*, *>?
        map?.let {
            PetPayUtils.payWithSign(
                activity,
                PetPayUtils.PayParams().apply {
                    price = map["realityPrice"]?.toString()
                    payKey = map["payKey"]?.toString()
                    type = map["type"]?.toString()
                    actionOrigin = "miaowa_app_feedcard_detail"
                    sourceType = map["sourceType"]?.toString()
                }
            ) { code, message ->
                if (code == null || code != 0) {
                    toast(message ?: "支付失败")
                } else {
                    alertMonthCard?.dismiss()
                    toast("购卡成功")
                }
            }
        }
    }

    /**
     * Starts true and is only set to true elsewhere in this file; showGestureGuidView runs the
     * guide only while it is true.
     */
    private var isNewUser: Boolean = true

    /**
     * Created on the first renew_vip_card message and reused for later ones; the getter and setter
     * let outside code read, replace or clear it.
     */
    private var dialogManager: PetMonthRepayDialog? = null

    /**
     * Cleared while the subscribe guide dialog is showing so an incoming month card does not pop
     * over it.
     */
    private var navigationMonthCardNormalShow: Boolean = true
    //是否已经显示了land浮层
    private var hasShowLandFragment: Boolean = false
    /**
     * Records whether the last landing overlay was feed-only; when true the back-stack callback
     * skips the gesture guide.
     */
    private var hasShowSimpleLandFragment: Boolean = false

    /**
     * Must run after viewPager2 is assigned, otherwise nothing is registered; onDestroyView
     * unregisters the same callback.
     */
    fun initListener() {
        viewPager2?.registerOnPageChangeCallback(currentViewPageListener)
    }

    /**
     * Unregisters what onViewCreated and initListener registered. The recommend fragment service
     * is cleared from PetConfigService only outside single-activity mode.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        childFragmentManager.removeOnBackStackChangedListener(onBackStackChangedListener)
        if (isInSingleActivity != true) {
            PetConfigService.recommendFragmentService = null
        }
        accountService?.unregisterObserver(loginObserver)
        viewPager2?.unregisterOnPageChangeCallback(currentViewPageListener)
        PetLiveTabServiceInstance.removeRefreshService(this)

        PetLiveTabServiceInstance.removeTabReselectListener(petTabReselectListener)
        catHouseChatCallback?.let { CatHouseChatManager.instance.removeCallback(it) }

    }

    /**
     * Falls back to the index-top ad source, keys the trace manager by that source and hands its
     * trace id to the data service before the adapter is created.
     */
    private fun initData() {
        if (mAdSource.isNullOrEmpty()) {
            mAdSource = "miaowa_app_index_rec_top"
        }
        PetRecTraceManager.setRecTraceManagerMap(mAdSource)
        val traceId =
            PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
        blockDataService?.updateRoomField(traceId, mAdSource)
        // The adapter is created with tab index 1 and only while an activity is attached; with no
        // activity the pager stays without an adapter.
        petBlockAdapter = if (activity != null) {
            PetBlockAdapter(
                childFragmentManager,
                lifecycle,
                blockDataServiceKey,
                isInSingleActivity,
                1
            )
        } else {
            null
        }
        petBlockAdapter?.registerServices(HelloRouter.getServices(IPetBlockService::class.java))
        petBlockAdapter?.apply {
            adSource = mAdSource
        }
        DividerItemDecoration(
            context,
            DividerItemDecoration.VERTICAL
        )
        viewPager2?.apply {
            // Keeps one block page on each side of the current one alive.
            offscreenPageLimit = 1
            adapter = petBlockAdapter
        }
    }

    /**
     * An unlogged user is sent to the login page, but setup continues so the feed is ready on
     * return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (accountService?.isLogin != true) {
            HelloRouter.openPath(context, "/user/login")
        }
        val intentFilter = IntentFilter("com.hello.pet.landing.finish").apply {
            addAction("com.hello.pet.landing.showlanding")
            addAction("FEED_BACK_COIN_RESULT")
            addAction("Subscribe_Guide_Dialog_show")
            addAction("Subscribe_Guide_Dialog_close")
        }

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(broadcatReceiver, intentFilter)
        BlockSubscribeTextureActivity.preload(context)
        // Built here but only published to PetConfigService in onResume, so outside callers reach
        // it while the fragment is resumed or after.
        recommendFragmentService = object : IPetRecommendFragmentService {
            // Hides the overlay container, then, if a landing fragment was added, pops it;
            // popBackStack runs asynchronously, so the listener added right after still sees that
            // pop and later re-enables operation. Exceptions here are swallowed.
            override fun hideLandView() {
                requireView().findViewById<FrameLayout?>(R.id.fl_land_layout)?.visibility = View.GONE
                try {
                    if (hasShowLandFragment) {
                        childFragmentManager.popBackStack()
                        childFragmentManager.addOnBackStackChangedListener(
                            onBackStackChangedListener
                        )
                    }
                } catch (e: Exception) {

                }
            }

            override fun showGestureGuide() {
                showGestureGuidView()
            }

        }

    }

    /**
     * Created on first access with the fragment's context, so the first use must happen while
     * attached; later accesses return the same ViewModel.
     */
    val viewModel: PetLandViewModel by lazy {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return PetLandViewModel(requireContext()) as T
            }
        }).get(PetLandViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The 300 ms delay lets both views get measured. Example: a 1600 px pager plus a 200 px
        // tag header gives 1800 px; a header that is not measured yet adds 0. A pager not measured
        // yet (hidden behind the no-net/no-content view until the list arrives) keeps its
        // match_parent height: fixed at 0 it would lay out no block once the list comes.
        viewPager2?.postDelayed({
            if (viewPager2?.measuredHeight == 0) return@postDelayed
            // 高度加上标签栏的高度
            viewPager2?.layoutParams?.height = (viewPager2?.measuredHeight ?: 0) +
                    (requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.measuredHeight ?: 0)
            Logger.debugWithTag("细分tag", "设置viewpage2 高度--${viewPager2?.measuredHeight}")
        }, 300L)

        // Each tag tap is tracked and collapses the header before the list reloads.
        view.findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.callBack = { it ->
            petRecommendPresenter?.trackTagClick(context, it)
            hideFlowTag()
            Logger.debugWithTag(
                "细分tag",
                "点击回调tag:${JSON.toJSONString(it)}--${requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head) == null}"
            )
            if (it.recommendTagId == "home_nearby_list") {
                // The nearby tag needs coordinates: location services off, or a cached latitude of
                // "" or "0.0", sends it through location lookup instead of refreshing at once.
                if (
                    !PetAuthLocationUtils.isLocationAvailable(getContext())
                    || PetLocationCache.getLatitude() == "" ||
                    PetLocationCache.getLatitude() == "0.0"
                ) {
                    // Without fine permission or coordinates the tag is kept so onFragmentShow can
                    // retry it once the user returns with location available.
                    if (
                        !PetAuthLocationUtils.hasFineLocationPermission(requireContext()) ||
                        PetLocationCache.getLatitude() == "" ||
                        PetLocationCache.getLatitude() == "0.0"
                    ) {
                        isNeedRefreshTagNear = true
                        tempNearTag = it
                    }

                    // The listener receives the fragment and the tapped tag so it can refresh with
                    // that tag once a location arrives.
                    PetLocationManagerUtils.startLocation(
                        "tag_nearby_click",
                        activity,
                        PetRecommendFragmentLocationListener(this, it)
                    )
                } else {
                    clickTagRefresh(it)
                }

            } else {
                clickTagRefresh(it)
            }
        }
        // Taps on the tag container only act while the header is visible: they collapse it, flip
        // the activity's arrow to the fragment arrow's rotation plus 180 (0 becomes 180) and stop
        // intercepting touches.
        view.findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)
            ?.setCustomOnClickListener {
                if (requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.visibility != View.VISIBLE) {
                    return@setCustomOnClickListener
                }
                hideFlowTag()
                val arrowView = activity?.findViewById<ImageView>(R.id.iv_tag_arrow)
                Logger.debugWithTag("细分tag", "获取箭头不为空--${arrowView != null}")
                if (arrowView != null) {
                    arrowView.rotation =
                        (requireView().findViewById<ImageView?>(R.id.iv_tag_arrow)?.rotation ?: 0f) + 180f
                }
                requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)?.setInterceptor(false)
            }
        // Runs 500 ms after the child back stack changes and only while the fragment is active:
        // operation is re-enabled and, unless the landing was feed-only, the gesture guide may
        // start.
        onBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
            requireView().findViewById<FrameLayout?>(R.id.fl_land_layout)?.postDelayed({
                if (isActive()) {
                    PetConfigService.isOperable = true
                    if (!hasShowSimpleLandFragment) {
                        showGestureGuidView()
                    }
                }
            }, 500L)
        }
        // Login success reloads the room list and tries the tag guide. Logout clears cached tags
        // and the header, resets the tab title to 推荐 and the selected tag, and refreshes with null
        // params, so the request carries no recommendTagId and the blockType "6" extra is skipped.
        loginObserver = object : IAccountService.Observer {
            override fun onLoginSuccess() {
                blockDataService?.loadRoomList(requireContext())
                runTagGuidAnim()
                Logger.debugWithTag("信息流", "登录成功--推荐")
            }

            override fun onLoginCancel() {

            }

            override fun onLoginFailure() {
            }

            override fun onLogout() {
                blockDataService?.loadRoomList(requireContext())
                Logger.debugWithTag("信息流", "退出登录--推荐")
                PetTagUtils.clearCachedTags(context)
                requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)
                    ?.clearData()
                hideFlowTag()
                PetLiveTabServiceInstance.notifyTag("推荐")
                currentInfoTag = null
                blockDataService?.setRecommendTagId("")
                refreshListData(null)
            }
        }
        accountService?.registerObserver(loginObserver)
        PetLiveTabServiceInstance.addRefreshService(this)

        // Reselecting the bottom tab toggles the tag header through showTagWithTabReselected with
        // the reselected position.
        petTabReselectListener = object : IPetTabReselectListener {
            override fun onTabReselected(position: Int) {
                showTagWithTabReselected(position)
            }
        }
        PetLiveTabServiceInstance.addTabReselectListener(petTabReselectListener!!)
        catHouseChatCallback = object : ICatHouseChatMessage {
            override fun onNewMessage(msg: BlockChatMessageItemData) {
                // Renew prompts are skipped while detached or still on page 0. The dialog is built
                // from the first such message and reused, so later messages show the same dialog
                // again.
                if (msg.modalName == "renew_vip_card") {
                    try {

                        if (activity == null || currentScrollPosition <= 0) return
                        if (dialogManager == null) {
                            dialogManager = PetMonthRepayDialog(activity!!, msg)
                        }
                        dialogManager?.show()
                    } catch (e: Exception) {
                    }
                } else if (msg.modalName == "live_room_vip_floating_window") {
                    // The floating-window body is parsed as JSON, gets payType 1 and the user id
                    // when one is known, and becomes the month-card map; a parse or cast failure
                    // is only logged.
                    val notifyBody = msg.notifyBody
                    alertMonthCard?.dismiss()
                    try {
                        val jsonObject = JSONObject(notifyBody)
                        jsonObject.put("payType", 1)
                        context?.also {
                            PetBlockUtils.getMiaowaId(it)?.apply {
                                jsonObject.put("userId", this)
                            }
                        }

                        navigationMonthCardMap = JsonToMapUtil.toMap(jsonObject) as HashMap<String, Any>
                        alertMonthCard = PetLandNavigationMonthCard(
                            requireParentFragment().requireActivity(),
                            navigationMonthCardMap!!
                        )
                        alertMonthCard?.onAlertClickCallback(object : IPetAlertCallback {
                            override fun doAction(action: String, data: Map<String, Any>?): Boolean {
                                toBuyMonthCard(data)
                                return true
                            }
                        })
                        // The card is shown on the main dispatcher only when not already showing,
                        // no subscribe guide is up and the parent home fragment is visible.
                        if (alertMonthCard?.isShowing() == false) {
                            if (navigationMonthCardNormalShow) {
                                if ((requireParentFragment() as PetHomeBaseFragment).getFragmentIsShow()) {
                                    coroutine.launch(Dispatchers.Main) {
                                        alertMonthCard?.show()
                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {
                        Logger.debug(e.message ?: "异常了")
                    }
                }
            }
        }
        CatHouseChatManager.instance.addCallback(catHouseChatCallback!!)
    }

    /**
     * Auto-expands the header only after the hand guide has been shown once. After 500 ms, if
     * still attached, it needs isShowTag false, no single-activity mode, a login and cached tags;
     * isShowTag lives in the companion, so once set it blocks this for every instance.
     */
    private fun autoShowTagHead() {
        if (SPHandle.getDefault(context).getBooleanOrDefault("hasShowTagGuid", false)) {
            requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.let {
                it.postDelayed({
                    if (context != null && !isDetached) {
                        Logger.debugWithTag(
                            "tag渗透率提升",
                            "${isShowTag != true}--${isInSingleActivity != true}---${isLoggedIn()}----" +
                                    "${(PetTagUtils.getCachedTags(context)?.size ?: 0) > 0}---" +
                                    "${(fetchAdapter()?.itemCount ?: 0) > 0}"
                        )
                        if (isShowTag != true && isInSingleActivity != true && isLoggedIn()) {
                            if ((PetTagUtils.getCachedTags(context)?.size ?: 0) > 0) {
                                isShowTag = true
                                showTagWithTabReselected(1)
                            }
                        }
                    }
                }, 500L)
            }

        }
    }

    /**
     * autoRefresh fires the refresh listener set in onActivityCreated, which reloads through
     * refreshListData with the current tag.
     */
    fun startRefresh() {
        Logger.debugWithTag("刷新", "双击刷新")
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.autoRefresh()
    }

    /**
     * The refresh view is set up after the view exists; the feed content gets the current or
     * default tag id, pull and load-more are wired, and pull is turned off in single-activity
     * mode.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRefreshView(requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh_layout))
        PetFeedManager.getInstance().getUserFeedContent()?.recommendTagId =
            currentInfoTag?.recommendTagId ?: fetchDefaultTagId()
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.setOnRefreshListener {
            // 刷新逻辑
            refreshListData(
                hashMapOf(
                    "recommendTagId"
                            to (currentInfoTag?.recommendTagId ?: fetchDefaultTagId())
                )
            )
        }
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.setOnLoadMoreListener {
            // 加载更多逻辑
            loadMoreNetData()
        }

        if (isInSingleActivity == true) {
            requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.setEnableRefresh(false)
        }
    }

    /**
     * The tag header auto-show is tried only after the first load has completed.
     */
    override fun firstLoadDataComplete() {
        super.firstLoadDataComplete()
        autoShowTagHead()
    }

    override fun fetchRefreshHead(): RefreshHeader {
        return PetCustomClassicHead(activity)
    }

    fun getDialogManager(): PetMonthRepayDialog? {
        return dialogManager
    }

    fun setDialogManager(dialogManager: PetMonthRepayDialog?) {
        this.dialogManager = dialogManager
    }

    /**
     * Order matters: the tag is stored in the fragment, feed manager and data service and the tab
     * title is updated before the list is emptied, so old-tag rooms vanish and refreshListData
     * sees 0 items and shows loading. A tag with no name titles the tab 推荐.
     */
    internal fun clickTagRefresh(it: InfoFlowTag) {
        currentInfoTag = it
        PetFeedManager.getInstance().getUserFeedContent()?.recommendTagId = it.recommendTagId
        blockDataService?.setRecommendTagId(it.recommendTagId)
        PetLiveTabServiceInstance.notifyTag(it.name ?: "推荐")

        showLoadingView()
        fetchAdapter()?.recommendTagId = (it.recommendTagId
        )
        fetchAdapter()?.setBlockList(arrayListOf())
        refreshListData(
            hashMapOf(
                "recommendTagId"
                        to (it.recommendTagId ?: fetchDefaultTagId())
            )
        )
    }

    /**
     * Last pixel offset seen during page scrolling; loadMoreNetData scrolls back by it after
     * appending.
     */
    private var positionOffsetPixels = 0

    /**
     * Single-activity mode never lands; a user not logged in always lands; a logged-in user lands
     * only when the shared mock-video flag is stored as true.
     */
    private fun isInLandingMode(): Boolean {
        if (isInSingleActivity == true) {
            return false
        }
        if (accountService?.isLogin != true) {
            return true
        }
        if (accountService?.isLogin == true) {
            return SPHandle.getNamed(context, "sp_miaowa_shareinfo")
                .getBoolean("key_is_need_mock_video_land")
        }
        return !SPHandle.getNamed(context, "pet_land_sp")
            .getBoolean(
                "pet_land_is_display_key"
            )
    }

    /**
     * Opens the landing overlay only when isInLandingMode allows it.
     */
    private fun loadLandFeedGuid() {
        if (isInLandingMode()) {
            showLandFragment()
        }
    }


    /**
     * Returns early while a landing fragment is already counted as shown.
     * PetConfigService.isOperable stays false until the back-stack callback restores it after the
     * overlay is popped.
     */
    private fun showLandFragment(onlyShowFeed: Boolean = false) {
        if (PetLandLiveBlockFragment.getLandingShowCount() > 0) {
            return
        }
        PetConfigService.isOperable = false
        hideLoadingView()
        PetConfigService.isForbidden = false
        // The overlay is fed a built room with mock messages instead of a loaded room, placed at
        // position 0 of tab 1.
        val blockRoomData = BlockRoomData()
        blockRoomData.catHouseName = "云投喂1号直播间"
        blockRoomData.messageList =
            PetLandPresenter.buildMockMessages()
        val map = mutableMapOf<String, Any?>(
            "data"
                    to blockRoomData,
            "position"
                    to 0,
            "tabIndex"
                    to 1,
            "blockDataKey"
                    to blockDataServiceKey,
            "isInSingleActivity"
                    to isInSingleActivity,
            "ubt_ad_source" to mAdSource,
            "onlyShowFeed" to onlyShowFeed
        )
        // Flags are set before the transaction so the back-stack callback and hideLandView see the
        // overlay as shown.
        hasShowSimpleLandFragment = onlyShowFeed
        hasShowLandFragment = true
        try {
            isAfterShowLandingView = true
            PetSubscribeFragment.isAfterShowLandingView = true
            // Added to the back stack so hideLandView's popBackStack removes it;
            // commitAllowingStateLoss lets a broadcast open it even after state is saved.
            childFragmentManager.beginTransaction().apply {
                add(
                    R.id.fl_land_layout,
                    PetLandLiveBlockFragment.newInstance(
                        map as Map<String, Any>
                    )
                )
                addToBackStack(PetLandLiveBlockFragment::class.java.canonicalName)
                commitAllowingStateLoss()
            }
        } catch (e: Throwable) {
            isAfterShowLandingView = false
        }
    }

    /**
     * Skipped in single-activity mode and while the landing overlay keeps the page inoperable. For
     * a new user not signed in today: 3 reward days show the alert directly, 0 to 2 sign first
     * then show it; anything else (signed today, 4 or more days, not new) only marks the check
     * done.
     */
    private fun fetchIsNeedShowEarnCoinAlert() {
        if (isInSingleActivity == true) {
            return
        }
        if (!PetConfigService.isOperable) {
            return
        }

        Logger.debugWithTag("land街猫", "获取签到数据")
        viewModel.fetchUserDetail {
            Logger.debugWithTag("land街猫", "获取签到数据---${JSON.toJSONString(it)}")
            val earnDays = (it?.newUserRewardResponse?.continuousRewardDays?.size ?: 0)
            val signInToday = it?.newUserRewardResponse?.signInToday == true
            if (!signInToday) {
                if (earnDays <= 3 && it?.newUserRewardResponse?.newUserFlag == true) {
                    if (earnDays == 3) {
                        showEarnCoinAlert(it?.newUserRewardResponse)
                        return@fetchUserDetail
                    }
                    signEarnCoin(it?.newUserRewardResponse)
                    return@fetchUserDetail
                }
            }
            PetConfigService.setEarnCoinChecked(true)
        }
    }

    /**
     * Signs with argument 2 and shows the alert once the call returns, whatever its result.
     */
    private fun signEarnCoin(newUserRewardResponse: NewUserRewardResponse?) {
        viewModel.fetchSignData(2) {
            showEarnCoinAlert(newUserRewardResponse)
        }
    }

    /**
     * Fills up to three day counts from rewardCoinNumList with an "x" prefix; e.g. [10, 20] gives
     * firstDayCount "x10", secondDayCount "x20", earnDays 2 and the default button text, while a
     * third entry also switches the button text. Entries past index 2 are ignored but still
     * counted in earnDays.
     */
    internal fun showEarnCoinAlert(newUserRewardResponse: NewUserRewardResponse?) {
        val rewardCoinList = newUserRewardResponse?.rewardCoinNumList
        val propsMap = hashMapOf<String, Any>()
        val earnDays = (rewardCoinList?.size ?: 0)
        propsMap["buttonText"] = "OK! 明天继续领"
        for (index in 0 until earnDays) {
            when (index) {
                0 -> {
                    propsMap["firstDayCount"] = "x${newUserRewardResponse?.rewardCoinNumList?.get(index)}"
                }
                1 -> {
                    propsMap["secondDayCount"] =
                        "x${newUserRewardResponse?.rewardCoinNumList?.get(index)}"
                }
                2 -> {
                    propsMap["thirdDayCount"] =
                        "x${newUserRewardResponse?.rewardCoinNumList?.get(index)}"
                    propsMap["buttonText"] = "我知道了"
                }
            }
        }
        // Any earlier alert is dismissed before a new one replaces it, so at most one stays
        // referenced.
        landEarnCoinAlert?.dismiss()
        landEarnCoinAlert = PetLandEarnCoinAlert(
            requireActivity(), propsMap.apply {
                put("earnDays", earnDays)
            }
        )
        landEarnCoinAlert?.onAlertClickCallback(object : IPetAlertCallback {
            // Only the land_earn_coin action closes the alert and moves on to the gesture guide;
            // every action is reported as handled.
            override fun doAction(action: String, data: Map<String, Any>?): Boolean {
                Logger.debugWithTag("land街猫", "领取金币---$action")
                when (action) {
                    "land_earn_coin" -> {
                        landEarnCoinAlert?.dismiss()
                        showGestureGuidView()
                    }
                }
                return true
            }
        })
        // The check is marked done before showing, so onFragmentShow will not fetch again.
        PetConfigService.setEarnCoinChecked(true)
        landEarnCoinAlert?.show()
    }


    // 根据当前房间模板计算标签栏的偏移比例
    private fun fetchBlockOffsetValue(): Float {
        // Picks the header offset ratio from the current block's template: catHouse gives 0.7 on
        // tab 1 and 0.8 elsewhere, applyCatHouse and recommendOfSubCatHouse 0.3, crow 0.1, any
        // other or missing block 1. It also hides the header line and re-shows it only for
        // catHouse on tab 0.
        val roomTheme = (fetchAdapter()?.getBlockData(currentScrollPosition))?.templateKey
        requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.showLineView(false)
        return if (roomTheme == "catHouse") {
            val tabPosition = PetLiveTabServiceInstance.getTabPosition()
            requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.showLineView(tabPosition == 0)
            if (tabPosition == 1) {
                0.7f
            } else {
                0.8f
            }
        } else if (roomTheme == "applyCatHouse" ||
            roomTheme ==
            "recommendOfSubCatHouse"
        ) {
            0.3f
        } else if (roomTheme == "crow") {
            0.1f
        } else {
            1f
        }
    }

    /**
     * Turns pull-to-refresh on or off for external callers.
     */
    override fun enableRefreshPull(allow: Boolean) {
        requireView().findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.setEnableRefresh(allow)
    }

    /**
     * Only tab index 1, this feed's default index, locks or unlocks swiping.
     */
    override fun allowViewpage2Scroll(tabIndex: Int, allow: Boolean) {
        if (tabIndex == 1) {
            viewPager2?.isUserInputEnabled = allow
        }
    }

    /**
     * The adapter returns the removed index, or -1 without an adapter. Only a removed commercial
     * ad past the first page moves the pager there with animation, e.g. index 3 goes to item 3;
     * index 0 or -1 leaves the page alone.
     */
    override fun removeSingleBlock(id: String, key: String) {
        val index = petBlockAdapter?.removeBlock(id, key) ?: -1
        if (key == "commercialAdvertisement" && index > 0) {
            viewPager2?.setCurrentItem(index, true)
            viewPager2?.requestLayout()
        }
    }

    //tab是否被点击了
    private fun showTagWithTabReselected(position: Int) {
        // Only position 1 acts, and it toggles: a visible header collapses. An empty header is
        // filled from cached tags first, and with no cached tags nothing opens.
        if (context == null) {
            return
        }
        if (isDetached) {
            return
        }
        if (position == 1) {
            val visible = requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)
                ?.visibility == View.VISIBLE
            if (visible) {
                hideFlowTag()
                return
            }
            if (requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)
                    ?.isEmptyTag() == true
            ) {
                val currentTag = PetTagUtils.getCachedTags(context)
                if (currentTag.isNullOrEmpty()) {
                    return
                }

                requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)
                    ?.setData(currentTag)
            }
            requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.visible()
            petRecommendPresenter?.trackExposure(context)
            // The ratio is read once, so the margin keeps following the template that was current
            // when expanding started.
            var offsetValue = fetchBlockOffsetValue()
            // Over 300 ms the header grows from 0 to 100 dp while the tag container's top margin
            // grows to 100 dp times the ratio, e.g. 30 dp at the end for a 0.3 ratio; tab
            // listeners hear that the header is shown when it ends.
            ValueAnimator.ofFloat(0f, 100f).setDuration(300).apply {
                addUpdateListener { animator ->
                    requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.layoutParams?.height =
                        DpUtils.dip2px(animator.animatedValue as Float)
                    requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.requestLayout()
                    val layoutParams = requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)
                        ?.layoutParams as FrameLayout.LayoutParams?
                    layoutParams?.topMargin = DpUtils.dp2px(animator.animatedValue as Float * offsetValue)
                    requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)?.layoutParams =
                        layoutParams
                    requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)?.requestLayout()
                }
                addListener(object : PetAnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        PetLiveTabServiceInstance.notifyTagShow(true)
                    }
                })
                start()
            }
            // Touch interception on the tag container is turned on at once, while the expand
            // animation is still running.
            requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)?.setInterceptor(true)
        }
    }


    /**
     * Mirrors the expand animation from 100 dp down to 0 with the same ratio, marks the header
     * gone at the end and tells tab listeners; interception is turned off at once, before the
     * animation finishes.
     */
    private fun hideFlowTag() {
        if (requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head) == null ||
            context == null
        ) {
            return
        }
        ValueAnimator.ofFloat(100f, 0f).setDuration(300).apply {
            val offset = fetchBlockOffsetValue()
            addUpdateListener { animator ->
                requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.layoutParams?.height =
                    DpUtils.dip2px(animator.animatedValue as Float)
                val layoutParams = requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)
                    ?.layoutParams as FrameLayout.LayoutParams?
                layoutParams?.topMargin = DpUtils.dp2px(animator.animatedValue as Float * offset)
                requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)?.layoutParams =
                    layoutParams
                requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.requestLayout()
                fetchAdapter()
            }
            addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.gone()
                    PetLiveTabServiceInstance.notifyTagShow(false)
                }
            })
            start()
        }
        requireView().findViewById<PetTagInterceptorLinearLayout?>(R.id.tag_parent)?.setInterceptor(false)
    }


    /**
     * Reports tab index 20 for the more-video ad source and 1 for any other source.
     */
    override fun registerIndex(): Int? {
        return if (adSource == "miaowa_app_more_video") {
            20
        } else {
            1
        }
    }

    override fun registerFragment(): BaseFragment {
        return this
    }


    override fun registerTabName(): String = "推荐"

    override fun getContentViewId(): Int {
        return R.layout.pet_home_recommend_viewpage_layout
    }

    /**
     * Only type 2 reloads with the current or default tag and jumps to the first page without
     * animation; other types are ignored.
     */
    override fun refreshCatList(type: Int, hashMap: HashMap<String, String>?) {
        if (type == 2) {
            refreshListData(
                hashMapOf(
                    "recommendTagId"
                            to (currentInfoTag?.recommendTagId ?: fetchDefaultTagId())
                )
            )
            viewPager2?.setCurrentItem(0, false)
        }
    }

    private fun refreshListData(hashMap: HashMap<String, String>?) {
        // A load already in flight makes this call only clear the loading and no-net views and
        // return, so overlapping refreshes are dropped instead of queued.
        if (blockDataService?.getLoadingState() == PetLoadingState.LOADING) {
            hideLoadingView()
            hideNoNetView()
            return
        }
        //是否需要显示加载框
        if (fetchAdapter()?.getItemCount() == 0) {
            showLoadingView()
        }
        // blockType "6" is forwarded into the request, but only when params are given; a null map
        // skips it.
        if (blockType == "6" && hashMap != null) {
            hashMap["blockType"] = blockType ?: ""
        }

        // Releasing the trace manager before reading the trace id gives each refresh its own trace
        // id.
        PetRecTraceManager.getRecTraceManager(mAdSource)?.release(mAdSource)
        val traceId =
            PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
        blockDataService?.updateRoomField(traceId, mAdSource)
        PetFlowRefreshUtils.saveLastRefreshRecommendTime()
        blockDataService?.loadRoomList(requireContext())
        // On success the header is collapsed, the adapter gets the tag id and a copy of the list,
        // and an empty result shows no-content. On failure a message is shown, then load-fail if
        // the network is up or no-net if not. The pull header always finishes.
        blockDataService?.loadRoomListByParams(hashMap) { petLoadingState, blockItemList ->
            Logger.debugWithTag("细分tag", "刷新数据返回--${petLoadingState}--${blockItemList?.size}")
            hideLoadingView()
            if (petLoadingState == PetLoadingState.SUCCESS) {
                if (view?.findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.isVisible() == true) {
                    hideFlowTag()
                }
                hideNoNetView()
                petBlockAdapter?.recommendTagId = hashMap?.get("recommendTagId")
                petBlockAdapter?.setBlockList(blockItemList?.toMutableList() ?: ArrayList())
                activity?.window?.decorView?.requestLayout()
                if ((petBlockAdapter?.getItemCount() ?: 0) == 0) {
                    showNoContentView()
                } else {
                    hideNoNetView()
                }
            } else {
                showMessage("网络开小差，请稍后再试")
                context?.let {
                    if (NetUtils.isNetworkAvailable(context)) {
                        showLoadFailView()
                    } else {
                        showNoNetView()
                    }
                }
            }
            view?.findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.finishRefresh()
            // After a tab change inside a RegisterTabActivity, the bottom tab at index 0 is
            // switched to its picture form.
            if (PetTabConfigConstants.tabChanged && mActivity is RegisterTabActivity) {
                PetBottomTabUtils.showJpgTab(mActivity as RegisterTabActivity, 0)
            }
        }
    }

    /**
     * Retries with the current tag, or the default tag installed by fetchDefaultTagId.
     */
    override fun noNetRetry() {
        refreshListData(
            hashMapOf(
                "recommendTagId"
                        to (currentInfoTag?.recommendTagId ?: fetchDefaultTagId())
            )
        )
    }

    /**
     * Unlike a refresh, load-more sends the current tag id as is, so with no selected tag the data
     * service gets null rather than the default id. Rooms are appended only on success, and
     * load-more always finishes.
     */
    override fun loadMoreNetData() {
        val recommendTagId =
            currentInfoTag?.recommendTagId

        blockDataService?.setRecommendTagId(recommendTagId)
        blockDataService?.loadAllRooms { petLoadingState, blockItemList ->
            if (petLoadingState == PetLoadingState.SUCCESS) {
                petBlockAdapter?.addBlocks(
                    blockItemList?.toMutableList()
                        ?: ArrayList()
                )
            }
            view?.findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.finishLoadMore()
            // 800 ms after load-more ends, the pager's inner RecyclerView is scrolled back by the
            // offset recorded before loading, e.g. 120 px recorded gives scrollBy(0, -120); a zero
            // offset leaves it alone.
            view?.findViewById<SmartRefreshLayout?>(R.id.smart_refresh_layout)?.postDelayed({
                // 回滚加载更多前的页面偏移
                if (positionOffsetPixels != 0) {
                    (viewPager2!!.getChildAt(0) as RecyclerView).scrollBy(0, -positionOffsetPixels)
                }
            }, 800L)
        }
    }

    /**
     * Stores the position and pixel offset for the header ratio, the renew dialog gate, the tag
     * guide and the load-more rollback.
     */
    override fun onViewpage2PageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        super.onViewpage2PageScrolled(position, positionOffset, positionOffsetPixels)
        this.positionOffsetPixels = positionOffsetPixels
        this.currentScrollPosition = position
    }

    /**
     * Coming to rest on page 1 is the point where the tag guide may first play.
     */
    override fun onViewpage2ScrollStateChanged(state: Int) {
        super.onViewpage2ScrollStateChanged(state)
        if (state == ViewPager2.SCROLL_STATE_IDLE && currentScrollPosition == 1) {
            runTagGuidAnim()
        }
    }

    /**
     * With no rooms loaded, a logged-out user sees the no-content view.
     */
    override fun handleNoLogin() {
        super.handleNoLogin()
        if (fetchAdapter()?.getItemCount() == 0) {
            showNoContentView()
        }

    }

    /**
     * Reads the adapter back from the pager, so it is null until initData attached one.
     */
    override fun fetchAdapter(): PetBlockAdapter? {
        return viewPager2?.adapter as PetBlockAdapter?
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.debugWithTag("信息流", "PetRecommendFragment---onFragmentHide")
    }


    private var recommendFragmentService: IPetRecommendFragmentService? = null

    /**
     * On each show the tag guide and coin check are retried, and a nearby tap waiting on location
     * is replayed once location is available, also reselecting the nearby tag in the header.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        runTagGuidAnim()
        if (!PetConfigService.isEarnCoinChecked()) {
            fetchIsNeedShowEarnCoinAlert()
        }
        if (isNeedRefreshTagNear && tempNearTag != null && PetAuthLocationUtils.isLocationAvailable(context)) {
            Logger.debugWithTag("细分tag", "定位权限获取成功重新根据tag刷新--isNeedRefreshTagNear--${tempNearTag?.name}")
            tempNearTag?.let {
                clickTagRefresh(it)
            }
            requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)?.selectNearTag()

            isNeedRefreshTagNear = false
        }
    }


    /**
     * Does nothing while the landing overlay runs, in single-activity mode, or on page 0 while
     * scrolling is enabled. Otherwise it plays once per stored flag for a logged-in user with
     * cached tags and loaded rooms.
     */
    private fun runTagGuidAnim() {
        if (PetLandLiveBlockFragment.isLandFragmentRunning()) {
            return
        }
        if (isInSingleActivity == true) {
            return
        }
        if (PetLiveTabServiceInstance.isScrollEnabled() && currentScrollPosition == 0) {
            return
        }
        val hasShowTagGuid = SPHandle.getDefault(context)
            .getBooleanOrDefault("hasShowTagGuid", false)
        Logger.debugWithTag(
            "细分tag",
            "展示引导动画tag----hasShowTagGuid:${hasShowTagGuid}--login--${isLoggedIn()}--${
                requireView().findViewById<PetFlowTagWidget?>(R.id.recommend_tag_head)
                    ?.isEmptyTag() == true
            }"
        )
        if (!hasShowTagGuid && isLoggedIn()) {
            val currentTag = PetTagUtils.getCachedTags(context)
            if (currentTag?.size ?: 0 == 0) {
                return
            }
            if ((fetchAdapter()?.getItemCount() ?: 0) == 0) {
                return
            }
            // The header opens and the hand hint shows for 3 s; the flag is saved only if still
            // attached then, so a guide cut short by detaching can play again.
            showTagWithTabReselected(1)
            requireView().findViewById<PetTagGestureGuidWidget?>(R.id.tag_hand_guid)?.visible()
            requireView().findViewById<PetTagGestureGuidWidget?>(R.id.tag_hand_guid)?.postDelayed({
                if (context != null) {
                    requireView().findViewById<PetTagGestureGuidWidget?>(R.id.tag_hand_guid)?.gone()
                    SPHandle.getDefault(context).putBoolean2("hasShowTagGuid", true)
                }
            }, 3000L)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Listens for grade messages under liveKey and drops any gardenKey listener, so only this
     * feed's handler receives them; the dismiss listener set here is replaced by
     * registerMedalListener in onResume.
     */
    private fun registerPetGradeListener() {
        PetGlobalTCPController.getInstance()
            .addListener(PetGlobalTCPController.liveKey, petGradeListener)
        PetGlobalTCPController.getInstance()
            .removeListener(
                PetGlobalTCPController
                    .gardenKey
            )

        if (gradeDialogManager == null) {
            gradeDialogManager = PetGradeDialogManager(context)
        }
        PetFeedStatusManager.getInstance().setOnDismissListener {
            gradeDialogManager?.showDialog(2)
        }
    }

    /**
     * Also set on every resume. The global listener shows a pushed medal at once while no feed
     * alert is up (ready status), and the dismiss listener is set after the grade one.
     */
    private fun registerMedalListener() {
        PetGlobalTCPController.getInstance()
            .setGlobalListener {
                if (PetFeedStatusManager.getInstance().getStatus() == -2) medalDialogManager?.showDialog()
            }
        if (medalDialogManager == null) {
            medalDialogManager = PetMedalDialogManager(context)
        }
        PetFeedStatusManager.getInstance().setOnDismissListener {
            gradeDialogManager?.showDialog(2)
            medalDialogManager?.showDialog()
        }
    }

    /**
     * Removes the liveKey listener and clears every global listener, including the medal one set
     * on resume.
     */
    private fun removePetPetGradeListener() {
        PetGlobalTCPController.getInstance().removeListener(PetGlobalTCPController.liveKey)
        PetGlobalTCPController.getInstance().clearGlobalListeners()

    }

    /**
     * The broadcast receiver and grade listeners live from onCreate and onResume until here, past
     * onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(broadcatReceiver)
        removePetPetGradeListener()
    }

    /**
     * Created lazily by the registration methods or the grade listener, and shared by the dismiss
     * and push callbacks.
     */
    var gradeDialogManager: PetGradeDialogManager? = null
    var medalDialogManager: PetMedalDialogManager? = null

    /**
     * Assigned and registered in onViewCreated and unregistered in onDestroyView, so onViewCreated
     * must run first.
     */
    private lateinit var loginObserver: IAccountService.Observer

    private var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Shows the grade dialog while no feed alert is up, creating gradeDialogManager first if
     * registerPetGradeListener has not created it yet.
     */
    var petGradeListener: IPetGlobalTCPMessage = IPetGlobalTCPMessage {
        if (PetFeedStatusManager.getInstance().getStatus() == -2) {
            if (gradeDialogManager == null) {
                gradeDialogManager = PetGradeDialogManager(context)
            }
            gradeDialogManager?.showDialog(2)
        }
    }

    /**
     * Clears the stop flag, publishes the recommend fragment service and registers the grade and
     * medal listeners again on every resume.
     */
    override fun onResume() {
        super.onResume()
        Logger.info("---------> 推荐  onReusme ")
        isOnStoped = false
        PetConfigService.recommendFragmentService = recommendFragmentService
        this.registerPetGradeListener()
        this.registerMedalListener()
    }

    /**
     * Returns "" in single-activity mode and "home_rec_list" otherwise. With no tag selected
     * outside single-activity mode it also installs a 推荐 tag with that id, pushes the id to the
     * data service and retitles the tab, so the first refresh leaves currentInfoTag set.
     */
    override fun fetchDefaultTagId(): String {
        val defaultId =
            if (isInSingleActivity == true) ""
            else "home_rec_list"
        if (isInSingleActivity != true && currentInfoTag == null) {
            val infoFlowTag = InfoFlowTag().apply {
                recommendTagId = defaultId
                name = "推荐"
                icon = ""
            }
            currentInfoTag = infoFlowTag
            blockDataService?.setRecommendTagId(currentInfoTag?.recommendTagId)
            PetLiveTabServiceInstance.notifyTag(currentInfoTag?.name ?: "推荐")
        }
        return defaultId
    }

    /**
     * The stored flag is only logged; the guide depends on isNewUser, and showing it stores the
     * flag as true.
     */
    private fun showGestureGuidView() {
        val isShow = SPHandle.getDefault(context?.applicationContext)
            .getBoolean("pet_live_gesture_scroll_guide_key")
        Logger.debugWithTag("landing", "showGestureGuidView = $isNewUser isShow = $isShow")
        if (isNewUser) {
            SPHandle.getDefault(context?.applicationContext)
                .putBoolean2(
                    "pet_live_gesture_scroll_guide_key",
                    true
                )
            requireView().findViewById<View?>(R.id.in_gesture_guid)?.visibility = View.VISIBLE
            runGestureGuid()
        }
    }

    // 手势引导动画：手势图标上下移动，同时列表来回滚动
    private fun runGestureGuid() {
        // Guarded by isShowGestureGuid so overlapping calls run one guide. The hand icon bobs 30
        // dp up and back every second, while each 500 ms leg of a second animator scrolls the
        // pager's inner RecyclerView 1 dp per frame and isUp flips on each repeat; at 60 fps that
        // is about 30 dp per leg. Everything stops after 2 s.
        if (isShowGestureGuid == true) {
            return
        }
        if (null == requireView().findViewById<View?>(R.id.in_gesture_guid)) {
            return
        }
        isShowGestureGuid = true
        gestureAnimator =
            ObjectAnimator.ofFloat(
                requireView().findViewById<View>(R.id.in_gesture_guid)
                    .findViewById<ImageView>(R.id.iv_gesture),
                "translationY", 0f, DpUtils.dip2px(-30f).toFloat()
            ).setDuration(1000L)
        gestureAnimator?.repeatMode = ValueAnimator.REVERSE
        gestureAnimator?.repeatCount = ValueAnimator.INFINITE
        gestureAnimator?.start()

        // ViewPager2's first child is its internal RecyclerView, which is scrolled directly so the
        // list visibly nudges without changing page.
        val child = viewPager2!!.getChildAt(0) as RecyclerView

        val valueAnimator = ValueAnimator.ofFloat(0f, DpUtils.dip2px(30f).toFloat()).apply {
            addUpdateListener {
                if (isUp) {
                    child.scrollBy(0, DpUtils.dip2px(1f))
                } else {
                    child.scrollBy(0, -DpUtils.dip2px(1f))
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                    isUp = !isUp
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            interpolator = LinearInterpolator()
            duration = 500L
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        this.valueAnimator = valueAnimator

        requireView().findViewById<View?>(R.id.in_gesture_guid)?.postDelayed({
            dismissGestureGuid()
        }, 2000L)
    }


    /**
     * Acts only while a guide is running: cancels the animators, hides the guide and resets the
     * pager's scrollY to 0.
     */
    override fun dismissGestureGuid() {
        if (isShowGestureGuid == true) {
            isShowGestureGuid = false
            viewPageAnimator?.cancel()
            gestureAnimator?.cancel()
            valueAnimator?.cancel()
            requireView().findViewById<View?>(R.id.in_gesture_guid)?.visibility = View.GONE
            viewPager2?.scrollY = 0
        }
    }

    /**
     * isShowTag is shared by all instances for the life of the process, so once autoShowTagHead
     * sets it no instance auto-expands the header again.
     */
    companion object {
        var isShowTag: Boolean? = false
        var isShowMedalDialog: Boolean? = true
    }
}
