/*
 * Shows one picture post in a feed: a horizontal list that snaps to one picture at a time and
 * auto-advances every 3000 ms while a row of progress bars fills, plus the author, text, location,
 * cat tags, topic challenge and the like, comment, share and follow controls. Data arrives as a
 * BlockRoomData and goes through initRefreshData into refreshData, refreshDataHandle and
 * detailDataHandle, which fill the views. The ValueAnimator, currIndex and progressBars are shared
 * playback state, read and changed by the animator, the scroll and touch listeners and the cat tag
 * code. Actions that need login set an isXxxClick flag first so the login observer can replay
 * them. recycle, called from onDestroyView, resets the view-bound state so the next view builds a
 * new adapter, layout manager, snap helper and animator.
 */
package com.hello.pet.livefeed.fragment.block

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.activity.PetBlockImageActivity
import com.hello.pet.livefeed.adapter.PetPictureBlockAdapter
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.BlockDataMainService
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.dataservice.model.UserFeedDynamicData
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.livefeed.repo.request.PetGeneralFlowReportRequest
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.repo.response.PetBlockFeedCatLabelEntity
import com.hello.pet.livefeed.utils.PetBlockDynamicUBTUtil
import com.hello.pet.livefeed.utils.PetBlockEvent
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.utils.setOnDebounceClickListener
import com.hello.pet.livefeed.widget.ExpandCollpaseTextView
import com.hello.pet.livefeed.widget.PetPicBlockInterceptTouchListener
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetFeedDynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.cytavel.vehicle.ui.utils.toPx
import com.makeramen.roundedimageview.RoundedImageView
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 画面信息流的fragment
 */
class PetPictureBlockFragment : PetBaseBlockFragment(),
    PetCircleCommentAndLikeTabFragment.DialogCommentListener {
    /**
     * Created once in initRecycle as a horizontal manager whose scrolling also depends on
     * canScrollHorizontally, and set back to null in recycle so a new view gets a fresh one. The
     * scroll listener and animationScaleInOut read positions and item views from it.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Assigned in onViewCreated and unregistered in recycle; reading it before onViewCreated would
     * throw, because it is lateinit.
     */
    private lateinit var loginObserver: IAccountService.Observer

    //,,            属性声明              ,,//
    /**
     * 信息流数据
     */
    var mBlockRoomData: BlockRoomData? = null
    /**
     * Detail and counters of the post on screen, set in refreshDataHandle. Click handlers read
     * these at click time, and the like and comment counts are changed in place on
     * mFeedDynamicData after a successful action.
     */
    var mDetailData: PetUserFeedDetail? = null
    var mFeedDynamicData: UserFeedDynamicData? = null

    private var mSrcLineHeight = 0

    /**
     * 列表的item的高度
     */
    private var mSrcItemHeight = 0

    /**
     * 列表的目标高度
     */
    private var mDynamicHeight = 0

    /**
     * 播放进度的控件
     */
    var progressBars = ArrayList<ProgressBar>()

    /**
     * 播放进度动画
     */
    var mAnimator: ValueAnimator? = null

    /**
     * 最大播放进度
     */
    private val maxProgress = 3000

    /**
     * 是否显示弹窗
     */
    private var isShowDialog = false

    /**
     * 当前位置
     */
    var currIndex = 0

    /**
     * 当前进度
     */
    private var currProgress = 0

    /**
     * 画面列表adapter对象
     */
    var picAdapter: PetPictureBlockAdapter? = null

    /**
     * 对齐帮助对象
     */
    var snapHelper: SnapHelper? = null

    /**
     * Created lazily on first use and scoped to this fragment; follow, like, unlike and the like
     * Lottie all go through it.
     */
    internal val viewModel by lazy {
        ViewModelProvider(this).get(PetBlockDynamicViewModel::class.java)
    }

    /**
     * 是否可以水平滚动
     */
    var canScrollHorizontally = true

    /**
     * Key-value pairs sent with cat tag click reports. refreshDataHandle replaces them with the
     * post id and the room type, so until data arrives the id value is empty.
     */
    private var blockIdPair = Pair("blockId", "")
    private var blockTypePair = Pair("blockType", "")

    /** 公用事件集合 */
    private var eventCollection = PetBlockEvent.PetCircleEventCollection()
    /**
     * Key for the follow-status listener registered in initListener. recycle removes listeners by
     * this key, so it is taken from the creation time of this instance.
     */
    private var mActionId = System.nanoTime().toString()

    /**
     * Pending-action flags. A click sets one before the login check so that continueHandle can
     * replay that action after a successful login. Login cancel and login failure clear all three,
     * and each handler clears its own flag once the user is logged in. isHide only mirrors
     * onFragmentHide and onFragmentShow.
     */
    var isLikeClick = false
    var isCommentClick = false
    var isHide = false
    var isShareClick = false

    /**
     * Queue of user ids, one per share that should play the share +1 animation.
     * runSharePlusAnimator drops the head when a run finishes and starts another run while entries
     * remain; onPause empties it. Example: a second share arriving while the first run plays makes
     * the size 2; when that run ends the head is removed, the size is 1, and a new run starts 100
     * ms later.
     */
    private var runAnimatorCount = arrayListOf<String>()

    /**
     * Set again on each page entry, so levelPageUbt reports the time of the current visit.
     */
    private var mStartPlayTime = System.currentTimeMillis()

    companion object {

        /**
         * @param map 数据
         */
        fun newInstance(map: Map<String, Any>?): PetBaseBlockFragment {
            // The map is assigned straight to mData and is not put into the Bundle, so the
            // arguments Bundle stays empty and the data does not travel inside it.
            val args = Bundle()
            val fragment = PetPictureBlockFragment()
            fragment.arguments = args
            fragment.mData = map
            return fragment
        }
    }

    /**
     * Registers the login observer before building the views. A successful login reloads the room
     * list and replays any pending like, comment or share. A logout only reloads the list. Cancel
     * or failure drops all pending flags, so a later login does not fire an action the user gave
     * up on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginObserver = object : IAccountService.Observer {
            override fun onLoginCancel() {
                isLikeClick = false
                isCommentClick = false
                isShareClick = false
            }

            override fun onLoginFailure() {
                isLikeClick = false
                isCommentClick = false
                isShareClick = false
            }

            override fun onLoginSuccess() {
                blockDataService?.loadRoomList(requireContext())

                continueHandle()
            }

            override fun onLogout() {
                blockDataService?.loadRoomList(requireContext())
            }
        }
        accountService?.registerObserver(loginObserver)
        initView(view)
    }

    /**
     * 接续操作，0.8 秒后执行
     */
    private fun continueHandle() {
        // Acts only when already logged in: it waits 800 ms on the IO dispatcher, then on the main
        // thread runs at most one pending action, checked in the order like, comment, share. With
        // no flag set nothing happens. onResume also calls it, so a flag still set replays when
        // the page comes back.
        if (PetBlockUIHelper.checkLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main) {
                    when {
                        isLikeClick -> likeClickHandle()
                        isCommentClick -> commentClickHandle()
                        isShareClick -> shareClickHandle()
                    }
                }
            }
        }
    }

    /**
     * Only logs the hint; playback is started and stopped from onResume and onPause.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Logger.debugWithTag("block信息流", "视频fragment是否可见---$isVisibleToUser")
    }

    /**
     * 初始化赋值
     */
    private fun initView(rootView: View?) {
        // mDynamicHeight is the column width from PetBlockUtils. The current picture shrinks to
        // this height while the comment dialog is open, and the same value is subtracted when the
        // dialog height is computed.
        mDynamicHeight = PetBlockUtils.getColumnWidth(context)
        context?.let {
            //状态栏高度
            val statusHeight = ScreenUtils.getStatusBarHeight(it)
            // Gives the placeholder view the height of the status bar, so the content below starts
            // under the bar.
            rootView?.findViewById<View>(R.id.view_status)?.layoutParams
                ?.apply {
                    height = statusHeight
                }
            //加载中图标
            Glide.with(context)
                .load(R.drawable.pet_live_loading_icon)
                .asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mRootView.findViewById<ImageView>(R.id.iv_loading))
        }
        // The first render passes isOnResume false, so missing feed detail does not switch to the
        // no-network view yet; onResume loads the data and makes that decision.
        initRefreshData(fetchCurrentBlockData(), false)
        // Listeners are attached once per view. They read mDetailData and mBlockRoomData when
        // clicked, so later refreshes are picked up without attaching them again.
        initListener()
    }

    override fun enterPageUbt() {
        super.enterPageUbt()
        mStartPlayTime = System.currentTimeMillis()
    }

    override fun levelPageUbt() {
        // Reports leaving the post, with the time since mStartPlayTime as picture play time and
        // the post's topic ids; a null topic id is sent as an empty string. Nothing is reported
        // when there is no current block data.
        fetchCurrentBlockData()?.let {
            val tags = ArrayList<String>()
            it.feedDetail?.topicList?.forEach { tag ->
                tags.add(tag.id ?: "")
            }
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(
                blockType = it.type.toString(),
                pageOrder = position ?: 0,
                businessId = it.businessId,
                picPlayTime = System.currentTimeMillis() - mStartPlayTime,
                extraInfo = it.extra_info ?: "",
                topicIdList = tags
            )
        }
    }

    /**
     * 界面暂停时进行的操作
     */
    override fun onPause() {
        super.onPause()
        // Reports page-out, pauses auto-advance, collapses expanded text and empties the share
        // animation queue, in that order.
        PetUbt.trackPageOutHash(
            PetPageOutEvent("app_miaowa_picfeed"), hashMapOf(
                "myqId" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId() ?: "")
            )
        )
        mAnimator?.pause()
        // The expand listener in initListener shows tv_collpase while the text is expanded, so
        // when it is visible this toggle collapses the text.
        if (mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_collpase).visibility == View.VISIBLE
        ) {
            contentTroggleExpand()
        }
        runAnimatorCount.clear()
    }

    override fun onResume() {
        super.onResume()
        // Only the instance at the current feed position acts on resume; any other instance
        // returns here without starting playback or loading data.
        if (!isCurrentBlockPosition()) {//不是当前页面不操作
            return
        }
        // Replays a like, comment or share left pending by a login that finished while the page
        // was away.
        continueHandle()
        // Scrolls to currIndex and builds and starts the animator only when none exists. An
        // existing animator is continued by the resume below, unless the comment dialog is still
        // holding it paused.
        startPlayPicture("")
        if (!isShowDialog) mAnimator?.resume()

        blockDataService?.updateRoomField(
            PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId(),
            mAdSource
        )

        // The callback may run with different data types. A BlockRoomData sends the recommendation
        // report and re-renders the post. A share chat message drives the share +1 animation. When
        // the no-network view or the loading image is visible, any callback triggers a full
        // refresh instead of a re-render.
        blockDataService?.loadRoomSubData(fetchCurrentBlockData()) { type, data ->
            if (data is BlockRoomData) {
                //推荐上报
                val tags = ArrayList<String>()
                data.feedDetail?.topicList?.forEach { tag ->
                    tags.add(tag.id ?: "")
                }
                PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackInOutInfo(
                    blockType = data.type.toString(),
                    pageOrder = position ?: 0,
                    businessId = data.businessId,
                    hashMap = hashMapOf("extra_info" to (data.extra_info ?: "")),
                    topicIdList = tags
                )
            }
            // The first share starts a run at once. Later shares are queued and start a run of
            // their own only when both share Lottie views are idle; otherwise the run in progress
            // picks them up from the queue when it finishes.
            if (type == PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE && data is BlockChatMessageItemData) {
                if (runAnimatorCount.size == 0) {
                    runAnimatorCount.add(data.userId ?: "")
                    runSharePlusAnimator()
                } else {
                    runAnimatorCount.add(data.userId ?: "")
                    //分享动画未在播放时才执行新的分享数加1
                    if (!(mRootView.findViewById<View>(R.id.include_pic_operation)
                            ?.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.isAnimating
                            ?: false)
                        && !(mRootView.findViewById<LottieAnimationView>(R.id.lav_share_view)?.isAnimating
                            ?: false)
                    ) {
                        runSharePlusAnimator()
                    }
                }
            }
            if (!isVisibleNoNetView() && mRootView.findViewById<ImageView>(R.id.iv_loading).visibility != View.VISIBLE) {
                if (data is BlockRoomData) {
                    // Re-renders with isOnResume true, so data without feed detail now switches to
                    // the no-network view.
                    initRefreshData(data, true)
                    //需要重新上报广告位
                    if (getView()?.findViewById<View>(R.id.include_pic_content)
                            ?.findViewById<View>(R.id.in_apply_house_tag)
                            ?.visibility == View.VISIBLE
                    ) {
                        PetUbt.trackExposeHash(
                            PetExposeEvent(
                                pageId = "miaowa_mp_live",
                                moduleId = "miaowa_mp_live_adv_applyhouse"
                            ), hashMapOf<String, String>().apply {
                                put("businessId", fetchCurrentBlockData()?.businessId ?: "")
                            }, PetBaseUbtInfo().apply { adSource = mAdSource })
                        blockDataService?.reportFlow(
                            PetGeneralFlowReportRequest().apply {
                                userId = fetchUserId()
                                businessType = 9
                            }
                        ) {

                        }
                    }
                }
            } else {
                // While the no-network or loading state is showing, a refresh replaces the partial
                // render.
                refreshPageData(true)
            }
        }

        PetFeedManager.getInstance().switchMediaRecorder(null, fetchCurrentBlockData()?.catHouseId)

        changeShareIcon()
    }

    /**
     * 更改分享的icon
     */
    private fun changeShareIcon(){
        // Chooses the share icon from PetConfigInstance. When boolValue is exactly false, a
        // non-empty thirdText is loaded with Glide as an image URL, and an empty one gives the
        // local share drawable. When boolValue is true or null, the block share drawable is used.
        // It runs on every resume and on every share click.
        mRootView?.findViewById<View>(R.id.include_pic_operation)?.run {
            if (PetConfigInstance.boolValue == false) {
                if (TextUtils.isEmpty(PetConfigInstance.thirdText)){
                    this.findViewById<ImageView>(R.id.iv_share)?.setImageResource(R.drawable.pet_share_square_weixin_icon)
                }else{
                    this.findViewById<ImageView>(R.id.iv_share)?.run {
                        Glide.with(this@run.context)
                            .load(PetConfigInstance.thirdText)
                            .asBitmap()
                            .dontAnimate()
                            .into(this@run)
                    }
                }
            } else{
                this.findViewById<ImageView>(R.id.iv_share)?.setImageResource(R.drawable.pet_block_share_icon)
            }
        }
    }

    /***
     * 分享+1动画
     */
    private fun runSharePlusAnimator() {
        // Restarts both Lottie views from frame 0. The overlay in the root layout only plays; the
        // one in the operation bar stands in for iv_share while it runs.
        mRootView?.findViewById<LottieAnimationView>(R.id.lav_share_view)?.apply {
            visibility = View.VISIBLE
            progress = 0f
            playAnimation()
        }
        mRootView?.findViewById<View>(R.id.include_pic_operation)?.apply {
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.visibility =
                View.VISIBLE
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.progress = 0f
            // Waits for fraction 1, then removes all update listeners so they do not pile up
            // across runs, shows the share icon again and pops one queued share. If entries
            // remain, the next run starts after 100 ms.
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.addAnimatorUpdateListener {
                if (it.animatedFraction == 1f) {
                    Logger.debugWithTag("分享优化", "1111执行进度--" + it.animatedFraction)
                    this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
                        ?.removeAllUpdateListeners()
                    this.findViewById<ImageView>(R.id.iv_share)?.visibility = View.VISIBLE
                    if (runAnimatorCount.size > 0) {
                        runAnimatorCount.removeAt(0)
                    }
                    if (runAnimatorCount.size > 0) {
                        this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
                            ?.postDelayed({
                                runSharePlusAnimator()
                            }, 100)
                    }
                }
            }
            this.findViewById<ImageView>(R.id.iv_share)?.visibility = View.GONE
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.playAnimation()
        }
    }

    /**
     * 刷新页面数据
     */
    private fun refreshPageData(isOnResume: Boolean) {
        // Asks the data service to refresh the current room and renders the result on the main
        // thread. isOnResume is passed through, so with true an empty result shows the no-network
        // view. The state argument is not used.
        blockDataService?.refresh(mBlockRoomData) { state, data ->
            lifecycleScope.launch(Dispatchers.Main) {
                initRefreshData(data, isOnResume)
            }
        }
    }

    /**
     * 没有网络后重试
     */
    override fun noNetRetry() {
        // Swaps the no-network view for the loading view, then refreshes with isOnResume true, so
        // a second failure brings the no-network view back.
        showLoadingView()
        hideNoNetView()
        refreshPageData(true)
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {
        // The post is rendered only when it has feedDetail. The apply-house banner below is
        // handled even without it.
        blockRoomData?.let { data ->
            data.feedDetail?.let { detailData ->
                refreshDataHandle(detailData, data.feedDynamicData)
            }
        }
        val blockData = blockRoomData?.blockData
        getView()?.findViewById<View>(R.id.include_pic_content)?.findViewById<View>(R.id.in_apply_house_tag)
            ?.apply {
                // The banner hides only when title, subtitle and button text are all empty. Each
                // null text falls back to a fixed default, so a banner with only a title still
                // shows the default subtitle and button text; an empty but non-null text stays
                // empty.
                if (TextUtils.isEmpty(blockData?.catKeeperTitle) &&
                    TextUtils.isEmpty(blockData?.catKeeperSubTitle) &&
                    TextUtils.isEmpty(blockData?.catKeeperButtonText)
                ) {
                    this.visibility = View.GONE
                } else {
                    //设置控件
                    this.visibility = View.VISIBLE
                    getView()?.findViewById<TextView>(R.id.tv_cat_title)?.apply {
                        this.text = blockData?.catKeeperTitle ?: "街猫"
                    }
                    getView()?.findViewById<TextView>(R.id.tv_apply_house_sub_title)?.apply {
                        this.text = blockData?.catKeeperSubTitle ?: "为猫咪们创建家园"
                    }
                    getView()?.findViewById<TextView>(R.id.tv_apply_house)?.apply {
                        this.text = blockData?.catKeeperButtonText ?: "申请猫屋"
                    }
                    // The click listener is set again on every refresh and captures this
                    // blockData. It reports the click and opens the link as a web page only when
                    // the link is not empty.
                    getView()?.findViewById<TextView>(R.id.tv_apply_house)?.setOnClickListener {
                        PetUbt.trackClickHash(
                            PetClickEvent(
                                "miaowa_mp_live_adv_applyhouse",
                                "miaowa_mp_live"
                            ), hashMapOf<String, String>().apply {
                                put("businessId", fetchCurrentBlockData()?.businessId ?: "")
                            }, PetBaseUbtInfo().apply { adSource = mAdSource }
                        )
                        //跳转
                        if (blockData?.catKeeperButtonLink?.run { this.isNotEmpty() && this.isNotEmpty() }
                                ?: false) {
                            WebStarter.create(this.context)
                                .setUrl(blockData?.catKeeperButtonLink ?: "")
                                .start()
                        }
                    }
                }
            }
    }

    /**
     * Stores the room data first, even null, so later refreshes and click reports use it. Data
     * with feed detail is rendered. Otherwise the no-network view appears only when isOnResume is
     * true.
     */
    fun initRefreshData(blockRoomData: BlockRoomData?, isOnResume: Boolean) {
        mBlockRoomData = blockRoomData
        val isHandle = if (blockRoomData != null && blockRoomData.feedDetail != null) {
            refreshData(blockRoomData)
            true
        } else {
            false
        }
        if (!isHandle) {//没有处理
            if (isOnResume) {
                errorHandle()
            }
        }
    }

    /**
     * 刷新数据处理
     */
    private fun refreshDataHandle(
        feedDetail: PetUserFeedDetail,
        feedDynamicData: UserFeedDynamicData?
    ) {
        // Each render reports a page view and a like exposure for the post id, then stores the
        // detail and counters and rebuilds the click report pairs before any view is filled.
        // blockTypePair holds the text "null" when the room type is missing.
        PetUbt.trackPageHash(
            PetPageEvent("app_miaowa_picfeed"), hashMapOf(
                "myqId" to (fetchCurrentBlockData()?.localBlockId ?: ""),
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
                    ?: "")
            )
        )
        PetRecTraceManager.getRecTraceManager(mAdSource)?.homePageLikeExpose(feedDetail.id.toString())
        Logger.debugWithTag("", "picture-->有数据")
        // Hides the loading and no-network states and shows the content, the operation bar and the
        // picture list, any of which errorHandle may have hidden.
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        mDetailData = feedDetail
        mFeedDynamicData = feedDynamicData
        blockIdPair = Pair("blockId", feedDetail.id ?: "")
        blockTypePair = Pair("blockType", (mBlockRoomData?.type)?.toString() ?: "null")
        mRootView.findViewById<View>(R.id.include_pic_content).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_pic_operation).visibility = View.VISIBLE
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
        hideLoadingView()
        hideNoNetView()
        detailDataHandle(feedDetail, feedDynamicData)
    }

    /**
     * 错误处理
     */
    private fun errorHandle() {
        // Hides the list and the loading image and shows the no-network view; its retry comes back
        // through noNetRetry.
        Logger.debugWithTag("", "picture-->没有数据")
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        hideLoadingView()
        showNoNetView()
    }

    /**
     * 明细数据处理
     */
    private fun detailDataHandle(
        record: PetUserFeedDetail,
        feedDynamicData: UserFeedDynamicData?
    ) {
        // Fills each part of the screen from the same record: avatar, follow button, the three
        // counters, text, nickname, location, cat tags, pictures and the challenge row. The cat
        // tags drawn here are for the current currIndex; scrolling and auto-advance redraw them.
        context?.apply {
            Glide.with(context)
                .load(PetBlockUtils.thumbnailUrl(record.avatar))
                .asBitmap()
                .dontAnimate()
                .into(mRootView.findViewById<View>(R.id.include_pic_operation).findViewById<RoundedImageView>(R.id.iv_header))
        }
        followStatusHandle(
            record
        )
        likeCountHandle(feedDynamicData)
        commentCountHandle(feedDynamicData)
        shareCountHandle(record)
        contentHandle(record)
        nickNameHandle(record)
        locationHandle(record)
        tagCatHandle(record)
        pictureDynamicHandle(record)
        // 判断是否有话题挑战赛
        setTopicBattleView(record)
    }

    private fun setTopicBattleView(record: PetUserFeedDetail) {
        // Shows the challenge-topic row only when the post has a challengeTopic. A topic longer
        // than 15 characters is cut to its first 15 characters plus "...", so a 20-character topic
        // loses its last 5. The row click opens the publish page for that topic and reports the
        // click. The exposure is reported on every render that shows the row.
        if (record.challengeTopic == null) {
            mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.visibility = View.GONE
        } else {
            // 有话题挑战赛，需要显示话题挑战赛
            mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.visibility =
                View.VISIBLE
            context?.let {
                Glide.with(it).load(record.challengeTopic?.avatar ?: "")
                    .into(mRootView?.findViewById<ImageView>(R.id.iv_topic_avatar))
                var topic = record.challengeTopic?.topic ?: ""
                if (topic.length > 15) {
                    topic = topic.substring(0, 15) + "..."
                }
                mRootView?.findViewById<TextView>(R.id.tv_topic_challenge)?.text = "参与话题：$topic"
            }
            mRootView?.findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.run {
                setOnDebounceClickListener {
                    // 跳转发布挑战赛
                    this@PetPictureBlockFragment.context?.let { ct ->
                        PetBlockUtils.goToPublishPage(ct, record.challengeTopic)
                    }
                    PetBlockDynamicUBTUtil.trackChallengeTopicClick(record)
                }
            }
            PetBlockDynamicUBTUtil.trackChallengeTopicExpose(record)
        }
    }

    /**
     * 判断是否关注
     */
    private fun followStatusHandle(record: PetUserFeedDetail) {
        // Hides the follow button on the viewer's own posts and on posts already followed
        // (followFlag true). A null followFlag counts as not followed, so the button shows.
        // Without a context nothing changes.
        context?.let {
            if (record.sendUserId == PetBlockUtils.getMiaowaId(it)) {//自己的
                mRootView.findViewById<View>(R.id.include_pic_operation)?.findViewById<ImageView>(R.id.iv_follow)?.visibility =
                    View.GONE
            } else {//别人的
                if (record.followFlag == true) {//已经关注
                    mRootView.findViewById<View>(R.id.include_pic_operation)?.findViewById<ImageView>(R.id.iv_follow)?.visibility =
                        View.GONE
                } else {//没有关注
                    mRootView.findViewById<View>(R.id.include_pic_operation)?.findViewById<ImageView>(R.id.iv_follow)?.visibility =
                        View.VISIBLE
                }
            }

        }
    }

    /**
     * 图片动态
     */
    private fun pictureDynamicHandle(record: PetUserFeedDetail) {
        // With a null or empty picture list, the progress row is hidden and initRecycle is
        // skipped.
        if (record.picture == null || record.picture!!.isEmpty()) {
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
            return
        }
        initRecycle(record)
    }

    /**
     * 初始化列表
     */
    private fun initRecycle(b: PetUserFeedDetail) {
        // The adapter, layout manager and snap helper are built only while they are null. After
        // the first render, later calls keep the existing adapter and its pictures, until recycle
        // sets them back to null for a new view. The touch listener, by contrast, is created and
        // attached on every call and captures the record b.
        context?.apply {
            if (picAdapter == null) {
                Logger.debugWithTag("", "picture--> picAdapter")
                // initProgressBar runs only when the adapter is created, so the number of bars
                // matches the adapter's initial pictures. The image-loaded callback reports the
                // first page as finished only for the current block, on tab 1, at feed position 0.
                picAdapter = b.picture?.let { pictures ->
                    initProgressBar(b)
                    PetPictureBlockAdapter(this, pictures).apply {
                        setOnImageLoaded {
                            if (isCurrentBlockPosition()) {
                                if (currentTabPosition == 1 && position == 0) {
                                    firstLoadPageFinish()
                                }
                            }
                        }
                    }
                }
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).adapter = picAdapter
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).addOnScrollListener(
                    object : RecyclerView.OnScrollListener() {

                        // While the animator is not running, for example after a tap or a slide
                        // cancelled it, a manual swipe moves currIndex to the first visible item.
                        // Its bar and all earlier bars fill, later bars empty, and the cat tags
                        // are redrawn for that picture.
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (mAnimator?.isRunning == false) {
                                layoutManager?.findFirstVisibleItemPosition()?.run {
                                    setProgress(this, maxProgress, false)
                                    mDetailData?.run {
                                        tagCatHandle(this)
                                    }
                                }
                            }
                        }
                    }
                )
            }
            if (layoutManager == null) {
                Logger.debugWithTag("", "picture--> layoutManager")
                // 水平列表，弹窗显示时禁止水平滑动
                layoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
                    override fun canScrollHorizontally(): Boolean {
                        return this@PetPictureBlockFragment.canScrollHorizontally && super.canScrollHorizontally()
                    }
                }
                mRootView.findViewById<RecyclerView>(R.id.rv_pic).layoutManager = layoutManager
            }
            if (snapHelper == null) {
                Logger.debugWithTag("", "picture--> snapHelper")
                // Snaps each swipe to a single picture, so the first visible position is the
                // picture on screen.
                snapHelper = PagerSnapHelper()
                snapHelper?.attachToRecyclerView(mRootView.findViewById(R.id.rv_pic)
                )
            }
            // The listener reports a single tap, a horizontal slide and a double tap. A tap or a
            // slide cancels auto-advance and fills the current bar, and a tap also opens the
            // full-screen image activity at currIndex. A double tap, throttled, likes only when
            // the like icon is not already activated, so it never removes a like.
            val touchListener = PetPicBlockInterceptTouchListener(this@PetPictureBlockFragment)
            mRootView.findViewById<RecyclerView>(R.id.rv_pic).setOnTouchListener(touchListener)
            touchListener.setOnViewClickListener(object :
                PetPicBlockInterceptTouchListener.OnViewClickListener {
                override fun onViewClick() {
                    mAnimator?.cancel()
                    setProgress(currIndex, maxProgress, false)
                    b.picture?.let {
                        PetBlockImageActivity.start(mActivity, currIndex, it)
                    }
                }

                override fun onHorizontalSlide() {
                    mAnimator?.cancel()
                    setProgress(currIndex, maxProgress, false)
                }

                override fun onViewDoubleClick() {
                    PetBlockUtils.throttleClick(mRootView.findViewById<RecyclerView>(R.id.rv_pic)) {
                        // 双击时未点赞则点赞
                        if (!mRootView.findViewById<View>(R.id.include_pic_operation)
                                .findViewById<ImageView>(R.id.iv_like).isActivated
                        ) {
                            likeHandle()
                        }
                    }
                }
            })
        }
    }

    //,,            播放处理              ,,//

    /**
     * 开始播放
     */
    private fun startPlayPicture(tag: String) {
        // The animator counts from 0 to maxProgress over maxProgress milliseconds at a linear rate
        // and repeats forever; each repeat is one picture. It is built and started only when
        // mAnimator is null, so repeated resumes reuse the same animator.
        pictureSmootScrollToPosiotion(currIndex)
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(*intArrayOf(0, maxProgress)).apply {
                addUpdateListener {
                    val value = it.animatedValue as Int
                    // A full-value frame is ignored while the current bar still reads 0, so a bar
                    // never jumps from empty straight to full.
                    if (getCurrBarProgress(currIndex) == 0 && value == maxProgress) {
                        //当前进度条为0时不设置为最大进度
                    } else {
                        setProgress(currIndex, value, false)
                    }
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {
                        // Each repeat moves one picture ahead. Past the last bar, currIndex is -1
                        // only for a moment: setProgress(0, 0, false) sees a new index, empties
                        // every bar and sets currIndex to 0, so the scroll goes back to the first
                        // picture. Example with 3 pictures: after the third cycle currIndex
                        // becomes 3, which is not below 3, so it wraps to 0. With one picture
                        // there are no bars, and the same path keeps currIndex at 0.
                        currIndex += 1
                        if (currIndex >= progressBars.size) {
                            currIndex = -1
                            setProgress(0, 0, false)
                        }
                        pictureSmootScrollToPosiotion(currIndex)
                    }

                    override fun onAnimationEnd(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }
                })
            }
            mAnimator?.duration = maxProgress.toLong()
            mAnimator?.repeatMode = ValueAnimator.RESTART
            mAnimator?.repeatCount = ValueAnimator.INFINITE
            mAnimator?.interpolator = LinearInterpolator()
            if (mAnimator?.isRunning == false) mAnimator?.start()
        }
    }

    /**
     * 滚动列表到指定位置
     */
    private fun pictureSmootScrollToPosiotion(currIndex: Int) {
        // The parameter hides the field of the same name, but tagCatHandle reads the field, so the
        // tags follow the field value; both callers pass the field.
        mRootView.findViewById<RecyclerView>(R.id.rv_pic).smoothScrollToPosition(currIndex)
        mDetailData?.let { tagCatHandle(it) }
    }

    /**
     * 初始化进度条组件
     */
    private fun initProgressBar(record: PetUserFeedDetail) {
        // Rebuilds the bar row from scratch: one bar per picture when there are two or more, and a
        // hidden, empty row for zero or one picture. getProgressView adds each bar to progressBars
        // in order, so a list index equals a picture index.
        mRootView.findViewById<LinearLayout>(R.id.ll_progress).removeAllViews()
        progressBars.clear()
        if (record.picture?.size ?: 0 > 1) {
            record.picture?.forEach {
                mRootView.findViewById<LinearLayout>(R.id.ll_progress).addView(getProgressView())
            }
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.VISIBLE
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_progress).visibility = View.GONE
        }
    }

    /**
     * 获取分享图
     */
    private fun getFirstImageUrl(): String {
        // Returns the first picture's URL as text, or an empty string when there are no pictures;
        // the share sheet uses it as the image.
        if ((mDetailData?.picture?.size ?: 0) > 0) {
            return mDetailData?.picture?.get(0)?.url.toString()
        }
        return ""
    }

    /**
     * 事件监听
     */
    private fun initListener() {//头像
        // The avatar and the nickname share one handler, which reports the click and opens the
        // author's page.
        PetBlockUtils.mergeClick(
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById(R.id.iv_header),
            mRootView.findViewById<View>(R.id.include_pic_content).findViewById(R.id.tv_nick_name)
        ) {
            PetRecTraceManager.getRecTraceManager(mAdSource)?.homePagePicBlockAvatarClickTrack(
                mDetailData?.id ?: "",
                (mBlockRoomData?.type)?.toString() ?: "null", mBlockRoomData?.extra_info ?: ""
            )

            PetBlockUIHelper.openMinePage(it.context, mDetailData?.sendUserId ?: "")
        }
        PetBlockUtils.mergeClick(
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById(R.id.ll_like),
            mRootView.findViewById<View>(R.id.include_pic_operation).findViewById(R.id.lav_like)
        ) {
            likeHandle()
        }
        // Reports the comment click with the topic ids, then sets the pending flag before
        // commentClickHandle, so a login prompt can be followed by the comment dialog.
        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<LinearLayout>(R.id.ll_comment)
            .clickWithTrigger {
                val list = ArrayList<String>()
                mDetailData?.topicList?.forEach { tag ->
                    list.add(tag.id ?: "")
                }
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.commentTrackClick(mDetailData?.id.toString(), mBlockRoomData?.extra_info ?: "", "1", list)
                isCommentClick = true
                commentClickHandle()
            }
        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<LinearLayout>(R.id.ll_share)
            .setOnDebounceClickListener {
                val list = ArrayList<String>()
                mDetailData?.topicList?.forEach { tag ->
                    list.add(tag.id ?: "")
                }
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.homePageDynamicBlockShareClickTrack(
                        mDetailData?.id ?: "",
                        "1",
                        mBlockRoomData?.extra_info ?: "",
                        list
                    )
                // Sets the pending flag, sends a general report of business type 5 for this post,
                // refreshes the share icon and opens the share sheet, which first waits for login
                // if needed.
                isShareClick = true
                blockDataService?.report(
                    PetGeneralReportRequest().apply {
                        businessId = fetchCurrentBlockData()?.businessId
                        businessType = 5
                    }
                ) {

                }
                changeShareIcon()
                shareClickHandle()
            }
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<LinearLayout>(R.id.ll_location)
            .setOnClickListener {
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.homePagePicBlockLocationClickTrack(
                        mDetailData?.id ?: "",
                        (mBlockRoomData?.type)?.toString() ?: "null", mBlockRoomData?.extra_info ?: ""
                    )
                // Opens the second-flow web page for the post's cat house; nothing opens when
                // catHouseId is null.
                mDetailData?.catHouseId?.let {
                    WebStarter.create(this.context)
                        .setUrl(PetProtocolConfig.buildUrl("/pet/secondflow", hashMapOf("cathouseId" to it, "blockType" to "1")))
                        .start()
                }
            }
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .textView.setOnTouchListener(object : View.OnTouchListener {
                // While the text is expanded, a touch asks the parents not to intercept from down
                // until up or cancel, so the expanded text can scroll inside the picture list.
                // Returning false leaves the event to the text view. Collapsed text lets parents
                // intercept as usual.
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (mRootView.findViewById<View>(R.id.include_pic_content)
                            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
                            .mExpanded
                    ) {
                        when (event?.action) {
                            MotionEvent.ACTION_UP,
                            MotionEvent.ACTION_CANCEL -> v?.parent?.requestDisallowInterceptTouchEvent(
                                false
                            )
                            MotionEvent.ACTION_DOWN -> v?.parent?.requestDisallowInterceptTouchEvent(
                                true
                            )
                        }
                    }
                    return false
                }
            })
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<TextView>(R.id.tv_collpase).setOnClickListener {
                contentTroggleExpand()
            }
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setExpandCollpaseListener {
                // The collapse button is shown exactly while the text is expanded, and onPause
                // relies on this.
                if (!it) {
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<TextView>(R.id.tv_collpase).visibility = View.GONE
                } else {
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<TextView>(R.id.tv_collpase).visibility = View.VISIBLE
                }
            }
        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<ImageView>(R.id.iv_follow)
            .setOnDebounceClickListener {
                // Reports the follow click and sends a follow request with the viewer's id and the
                // author's id; PetPictureBlockFollowCallback receives the answer. The button
                // itself is updated by the follow-status event handler below.
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.homePageDynamicFollowClickTrack(
                        fetchCurrentBlockData()?.localBlockId ?: "",
                        mDetailData?.sendUserId.toString(),
                        fetchCurrentBlockData()?.extra_info ?: "",
                        "1"
                    )
                context?.run {
                    viewModel.follow(
                        PetBlockUtils.getMiaowaId(this@run)
                            ?: "", mDetailData?.sendUserId ?: "", 1, PetPictureBlockFollowCallback(this@PetPictureBlockFragment)
                    )
                }
            }
        activity?.run {
            // Listens for follow-status events under action_refresh_follow_status; recycle removes
            // the listener by mActionId. Events for other users are ignored. A follow stores the
            // flag and hides the button. An unfollow sets its scale back to 1 if it had been
            // scaled to 0, sets the not-followed background and shows it again.
            eventCollection.add(PetBlockEvent.registerListener(
                this,
                arrayOf("action_refresh_follow_status"),
                mActionId
            ) { type, data ->
                val blockUserId = data?.getString("userId") ?: ""
                val followFlag = data?.getBoolean("followFlag") ?: false
                if (blockUserId == mDetailData?.sendUserId) {
                    mDetailData?.followFlag = followFlag
                    if (followFlag) {
                        context?.run {
                            mRootView.findViewById<View>(R.id.include_pic_operation)
                                .findViewById<ImageView>(R.id.iv_follow).background =
                                ContextCompat.getDrawable(this, R.drawable.pet_block_follow_icon)
                        }
                        mRootView.findViewById<View>(R.id.include_pic_operation)
                            ?.findViewById<ImageView>(R.id.iv_follow)?.visibility = View.GONE
                    } else {
                        mRootView.findViewById<View>(R.id.include_pic_operation)
                            ?.findViewById<ImageView>(R.id.iv_follow)?.apply {
                                if (scaleX == 0f) {
                                    scaleX = 1f
                                    scaleY = 1f
                                }
                            }
                        context?.run {
                            mRootView.findViewById<View>(R.id.include_pic_operation)
                                .findViewById<ImageView>(R.id.iv_follow).background =
                                ContextCompat.getDrawable(
                                    this,
                                    R.drawable.pet_block_no_follow_icon
                                )
                        }
                        mRootView.findViewById<View>(R.id.include_pic_operation)
                            .findViewById<ImageView>(R.id.iv_follow).visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    /**
     * 分享点击后处理
     */
    fun shareClickHandle() {
        // Runs only when logged in and only while the fragment is attached. The title and subtitle
        // come from the feed detail when present; otherwise the title is the preloaded default and
        // the subtitle is the trimmed post text. The image is the first picture, and the
        // mini-program type is "0" in the environment named pro and "2" in any other. The alert
        // callback returns false for every action.
        PetBlockUIHelper.runIfLoggedIn(context) {
            isShareClick = false
            if (activity == null) return@runIfLoggedIn
            DynamicShareData().apply {
                context?.run {
                    shareUserId = PetBlockUtils.getMiaowaId(this).toString()
                }
                val shareUrl = PetSharePreload.instance.buildUrl(
                    "domainFormat"
                )
                catHouseName = mDetailData?.catHouseName ?: "街猫APP"
                this.shareUrl = shareUrl
                shareType = "1"
                blockType = "2"
                businessId = mDetailData?.id.toString()
                title = fetchCurrentBlockData()?.feedDetail?.shareTitle
                        ?: PetSharePreload.instance.getDynamicShareTitle()
                desc = fetchCurrentBlockData()?.feedDetail?.shareSubTitle
                        ?: (mDetailData?.content.toString().trim())
                imgPath = getFirstImageUrl()
                appVersion = AppUtils.getVersionName(this@PetPictureBlockFragment.activity)
                miniProgramType = if (EnvironmentManger.getInstance().getEnvName() == "pro") {
                    "0"
                } else {
                    "2"
                }
                shareSwitchType = PetSharePreload.instance.getShareType113()
                source = "1"
                configInvitedFeedFirst = PetFeedManager.getInstance().shareTitle
                mainSubtitleSwitch = "0"
                Logger.debug("------------> 图文分享：$this")
            }.let {
                PetFeedDynamicShareAlert(this.activity as Activity, it).apply {
                    this.traceId =
                        PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
                            ?: ""
                    onAlertClickCallback(object :
                        IPetAlertCallback {
                        override fun doAction(action: String, data: MutableMap<String, Any>?): Boolean = false

                    })
                }
            }.run {
                this.show()
            }
        }
    }

    /**
     * 点赞事件触发
     */
    fun likeHandle() {
        // The flag is set first, so a login prompt raised inside likeClickHandle can be followed
        // by the like after login.
        isLikeClick = true
        likeClickHandle()
    }

    /**
     * 点击点赞后的上报
     */
    fun clickLikeTrack(isLike: String) {
        // Reports a like click with the post's topic ids, a null id becoming an empty string;
        // isLike is passed on as given.
        val list = ArrayList<String>()
        mDetailData?.topicList?.forEach { tag ->
            list.add(tag.id ?: "")
        }
        PetRecTraceManager.getRecTraceManager(mAdSource)
            ?.likeTrackClick(
                mDetailData?.id.toString(), isLike,
                mBlockRoomData?.extra_info ?: "", "1", list
            )
    }

    /**
     * 切换展开更多文本
     */
    private fun contentTroggleExpand() {
        // Toggles the expanded state, then scrolls the text back to the top.
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).troggleExpand()
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).scrollToTop()
    }

    /**
     * 点赞点击处理
     */
    fun likeClickHandle() {
        context?.run {
            // isLikeClick is cleared only after the login check passes, so while a login is
            // pending continueHandle can still replay the like.
            PetBlockUIHelper.runIfLoggedIn(context) {
                isLikeClick = false
                val likeViewActivate = mRootView.findViewById<View>(R.id.include_pic_operation)
                    .findViewById<ImageView>(R.id.iv_like).isActivated
                // The activated state of the like icon decides between cancelling and creating the
                // like. The icon and count change in the answer's callback.
                if (likeViewActivate) {
                    //更新到服务器
                    viewModel.cancelFeedPrefer(
                        mDetailData?.id ?: "",
                        mDetailData?.sendUserId ?: "",
                        PetPictureBlockLikeCallback(this@PetPictureBlockFragment)
                    )
                } else {
                    viewModel.createFeedPrefer(
                        mDetailData?.id ?: "",
                        mDetailData?.sendUserId ?: "",
                        PetPictureBlockLikeSuccessCallback(this@PetPictureBlockFragment)
                    )
                }
            }
        }
    }

    /**
     * 显示点赞动画并更新点赞数
     */
    fun setLikeStatus() {
        // Plays the like Lottie over the like icon. The lambda passed to showLikeLottie marks the
        // post liked, adds one to the count and redraws the counter, so a null count becomes 1 and
        // 41 becomes 42. Nothing changes when mFeedDynamicData is null.
        viewModel.showLikeLottie(
            true,
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<ImageView>(R.id.iv_like),
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<LottieAnimationView>(R.id.lav_like)
        ) {
            mFeedDynamicData?.let {
                it.prefer = 1
                it.preferCount = (it.preferCount ?: 0) + 1
                likeCountHandle(it)
            }
        }
    }

    /**
     * 打开评论弹窗
     */
    fun commentClickHandle() {
        // Opens the comment-and-like dialog after the login check. Its height is the list height
        // minus mDynamicHeight plus 55 converted by toPx; for example, a 1600 px list, a 540 px
        // column width and 55 giving 165 px make 1225 px. The map carries the ad source for scene
        // 12, the user ids and the topic ids as JSON, and this fragment is passed as the listener
        // for onShow and onDismiss.
        PetCircleUIHelper.checkUserLogin(activity) {
            isCommentClick = false
            val dialogHeight = mRootView.findViewById<RecyclerView>(R.id.rv_pic)
                .let {
                    (it.height - mDynamicHeight + 55.toPx())
                }
            val map = mutableMapOf<String, Any>()
            context?.let {
                val userId = PetBlockUtils.getMiaowaId(it) ?: ""
                map["key_ad_source"] = PetCircleUtils.getAdSource(
                    it,
                    12,
                    userId
                )
                map["target_user_id"] = userId
                map["from_source"] = CircleConstants.FROM_SOURCE_COMMENT
                map["postsUserId"] = mDetailData?.sendUserId ?: ""
            }
            map["dialog_height"] = dialogHeight
            map["topic_id_json_list"] = JSON.toJSONString(PetBlockUtils.getTopicIds(mDetailData))

            PetCircleCommentAndLikeTabFragment.show(
                childFragmentManager,
                mFeedDynamicData?.commentCount ?: 0L,
                mDetailData?.id ?: "",
                12,
                "",
                map,
                PetPictureBlockCommentListener(this),
                PetPictureBlockLikeListener(this),
                this
            )
        }
    }

    /**
     * Reverses onShow: resumes auto-advance, allows swiping, grows the current picture back to its
     * recorded height and shows the tab layouts. The two calls must alternate, because onShow
     * records the height that this call restores.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        mAnimator?.resume()
        isShowDialog = false
        canScrollHorizontally = true
        animationScaleInOut(false)
        PetLiveTabServiceInstance.showTabLayouts()
    }

    /**
     * Pauses auto-advance, blocks horizontal swipes through canScrollHorizontally, shrinks the
     * current picture to mDynamicHeight and hides the tab layouts while the comment dialog is
     * open.
     */
    override fun onShow() {
        mAnimator?.pause()
        isShowDialog = true
        canScrollHorizontally = false
        animationScaleInOut(true)
        PetLiveTabServiceInstance.hideTabLayouts()
    }

    /**
     * 评论成功后
     */
    fun commentDialogHandle() {
        // Adds one to the local comment count and redraws it; with null counters nothing changes.
        mFeedDynamicData?.let {
            it.commentCount = it.commentCount + 1
            commentCountHandle(it)
        }
    }

    /**
     *  收缩或展开
     *  @param isScaleIn true收缩 / false展开
     */
    private fun animationScaleInOut(isScaleIn: Boolean) {
        // Animates the height of the item view at currIndex over 200 ms. Shrinking records the
        // current height in mSrcItemHeight and goes to mDynamicHeight; expanding goes from the
        // current height back to mSrcItemHeight. Example: a 1500 px item with a 540 px target
        // shrinks from 1500 to 540, then grows from 540 to 1500. When that item is not laid out,
        // the view is null, the start height is 0 and only the field changes.
        val view = layoutManager?.findViewByPosition(currIndex)
        val oldH = view?.height ?: 0
        val animator = if (isScaleIn) {
            mSrcItemHeight = oldH//展开到收缩时，记录之前的高度
            ValueAnimator.ofInt(oldH, mDynamicHeight)
        } else {
            ValueAnimator.ofInt(
                oldH,
                mSrcItemHeight//收缩到展开时，恢复为之前的高度
            )
        }
        animator.addUpdateListener {
            val params: ViewGroup.LayoutParams? = view?.layoutParams
            val animatedValue = it.animatedValue as Int
            params?.height = animatedValue
            view?.layoutParams = params
        }
        animator.duration = 200L
        animator.start()
    }

    //,,            视图处理              ,,//

    /**
     * 进度视图
     */
    private fun getProgressView(): View {
        // Inflates one bar without attaching it to the row. Its max equals maxProgress, so
        // animator values map one to one onto bar progress, and adding it to progressBars keeps
        // the list in step with the row.
        val view = layoutInflater.inflate(R.layout.pet_block_picture_progress,
            mRootView.findViewById<LinearLayout>(R.id.ll_progress),
            false
        )
        view.findViewById<ProgressBar>(R.id.progressBar).run {
            this.max = maxProgress
            progressBars.add(this)
        }
        return view
    }

    /**
     * 设置进度处理
     */
    fun setProgress(index: Int, progress: Int, isOnResume: Boolean) {
        // When the index changes, or isOnResume forces it, every bar is redrawn: bars before index
        // are full, bars after it are empty, and the bar at index gets progress. Otherwise only
        // that bar changes, and an index past the last bar is ignored. Example with 4 bars, moving
        // to index 2 with progress 0: bars 0 and 1 become 3000, and bars 2 and 3 become 0. The
        // index and the progress are stored in both cases.
        if (currIndex != index || isOnResume) {
            progressBars.forEachIndexed { i, progressBar ->
                when {
                    i < index -> {
                        progressBar.progress = maxProgress
                    }
                    i > index -> {
                        progressBar.progress = 0
                    }
                    else -> {
                        progressBar.progress = progress
                    }
                }
            }
        } else {
            if (index < progressBars.size) {
                progressBars[index].progress = progress
            }
        }
        currIndex = index
        currProgress = progress
    }

    /**
     * 获取进度条的进度
     */
    private fun getCurrBarProgress(index: Int): Int {
        // Returns 0 for an index past the last bar, which is every index when there are no bars.
        return if (index < progressBars.size) {
            progressBars[index].progress
        } else {
            0
        }
    }

    /**
     * 位置处理
     */
    private fun locationHandle(record: PetUserFeedDetail) {
        // Hides the location row when the post has no cat house name and shows the name otherwise;
        // an empty but non-null name still shows the row.
        val catHouseName = record.catHouseName
        if (catHouseName == null) {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<LinearLayout>(R.id.ll_location).visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<TextView>(R.id.tv_location_name).text = catHouseName
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<LinearLayout>(R.id.ll_location).visibility = View.VISIBLE
        }
    }

    /**
     * 猫标签处理
     */
    private fun tagCatHandle(record: PetUserFeedDetail) {
        // Shows the cat labels of the picture at currIndex, at most 4. The tag area is hidden when
        // there are no pictures or that picture has no labels. When currIndex is past the list,
        // the earlier tags are left as they were.
        if (record.picture == null || record.picture!!.isEmpty()) {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
            return
        }
        if (currIndex >= (record.picture?.size ?: 0)) return
        val catTag = record.picture?.get(currIndex)
        if (catTag?.catLabels.isNullOrEmpty()) {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<View>(R.id.include_cat_tag).visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<View>(R.id.include_cat_tag).visibility = View.VISIBLE
            // Labels are drawn one by one with their index. tagCatViewHandle hides all four slots
            // and then shows slots 1 through index+1, so after the last call as many slots are
            // visible as there are labels.
            catTag?.catLabels?.take(4)?.forEachIndexed { i, t1 ->
                tagCatViewHandle(i, t1)
            }
        }
    }

    /**
     * 猫标签视图处理
     */
    private fun tagCatViewHandle(index: Int, catTag: PetBlockFeedCatLabelEntity) {
        context?.apply {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<View>(R.id.include_cat_tag).apply {
                    this.findViewById<View>(R.id.cat_tag1).visibility = View.GONE
                    this.findViewById<View>(R.id.cat_tag2).visibility = View.GONE
                    this.findViewById<View>(R.id.cat_tag3).visibility = View.GONE
                    this.findViewById<View>(R.id.cat_tag4).visibility = View.GONE
                }
            // A name longer than 3 characters shows its first 3 characters plus "...", so Whiskers
            // becomes Whi...; a null name shows as empty.
            val catTagName = if ((catTag.name?.length ?: 0) > 3) {
                catTag.name?.substring(0, 3) + "..."
            } else {
                catTag.name ?: ""
            }
            // Each branch loads the avatar and the name into its own slot and sets a click that
            // opens that cat's detail; the earlier slots keep what the earlier calls put in them.
            when (index) {
                0 -> {
                    Glide.with(context)
                        .load(PetBlockUtils.thumbnailUrl(catTag.avatar))
                        .dontAnimate()
                        .into(
                            mRootView.findViewById<View>(R.id.include_pic_content)
                                .findViewById<View>(R.id.include_cat_tag)
                                .findViewById<View>(R.id.cat_tag1)
                                .findViewById<RoundedImageView>(R.id.iv_cat_header)
                        )
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag1)
                        .findViewById<TextView>(R.id.tv_cat_name).text =
                        catTagName
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag1)
                        .setOnClickListener {
                            jumpToTagCat(catTag)
                        }
                }
                1 -> {
                    Glide.with(context)
                        .load(PetBlockUtils.thumbnailUrl(catTag.avatar))
                        .dontAnimate()
                        .into(
                            mRootView.findViewById<View>(R.id.include_pic_content)
                                .findViewById<View>(R.id.include_cat_tag)
                                .findViewById<View>(R.id.cat_tag2)
                                .findViewById<RoundedImageView>(R.id.iv_cat_header)
                        )
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag2)
                        .findViewById<TextView>(R.id.tv_cat_name).text = catTagName
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag2)
                        .setOnClickListener {
                            jumpToTagCat(catTag)
                        }
                }
                2 -> {
                    Glide.with(context)
                        .load(PetBlockUtils.thumbnailUrl(catTag.avatar))
                        .dontAnimate()
                        .into(
                            mRootView.findViewById<View>(R.id.include_pic_content)
                                .findViewById<View>(R.id.include_cat_tag)
                                .findViewById<View>(R.id.cat_tag3)
                                .findViewById<RoundedImageView>(R.id.iv_cat_header)
                        )
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag3)
                        .findViewById<TextView>(R.id.tv_cat_name).text = catTagName
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag3).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag3)
                        .setOnClickListener {
                            jumpToTagCat(catTag)
                        }
                }
                3 -> {
                    Glide.with(context)
                        .load(PetBlockUtils.thumbnailUrl(catTag.avatar))
                        .dontAnimate()
                        .into(
                            mRootView.findViewById<View>(R.id.include_pic_content)
                                .findViewById<View>(R.id.include_cat_tag)
                                .findViewById<View>(R.id.cat_tag4)
                                .findViewById<RoundedImageView>(R.id.iv_cat_header)
                        )
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag4)
                        .findViewById<TextView>(R.id.tv_cat_name).text = catTagName
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag1).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag2).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag3).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag4).visibility = View.VISIBLE
                    mRootView.findViewById<View>(R.id.include_pic_content)
                        .findViewById<View>(R.id.include_cat_tag)
                        .findViewById<View>(R.id.cat_tag4)
                        .setOnClickListener {
                            jumpToTagCat(catTag)
                        }
                }
            }
        }
    }

    /**
     * Reports the tag click with the block id, block type and trace id pairs, then opens the cat's
     * marking detail with the post's nickname and creation time as text.
     */
    private fun jumpToTagCat(catTag: PetBlockFeedCatLabelEntity) {
        PetUbt.trackClick(
            PetClickEvent(
                "miaowa_pic_catpic",
                "miaowa_pic"
            ),
            blockIdPair,
            blockTypePair,
            Pair("rec_trace_id",  PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()?:"")
        )
        context?.let {
            PetBlockUIHelper.openMarkingDetail(
                it, catTag.catLabelId, catTag.avatar, catTag.name,
                mDetailData?.nickname, mDetailData?.createTime.toString()
            )
        }
    }

    /**
     * 昵称处理
     */
    private fun nickNameHandle(record: PetUserFeedDetail) {
        // Shows the nickname with an @ in front, so Momo appears as @Momo; a null nickname hides
        // the view.
        val nickName = record.nickname
        if (nickName == null) {
            mRootView.findViewById<View>(R.id.include_pic_content)
                ?.findViewById<TextView>(R.id.tv_nick_name)?.visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.include_pic_content)
                ?.findViewById<TextView>(R.id.tv_nick_name)?.text = "@$nickName"
            mRootView.findViewById<View>(R.id.include_pic_content)
                ?.findViewById<TextView>(R.id.tv_nick_name)?.visibility = View.VISIBLE
        }
    }

    /**
     * 内容处理
     */
    private fun contentHandle(record: PetUserFeedDetail) {
        // The room type (2 when missing), post id, ad source and extra info are passed to the text
        // view before the text is set. The text is shown together with the topic list, and the
        // view is hidden when content is null.
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setBlockType(mBlockRoomData?.type ?: 2)
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setBusinessId(mDetailData?.id)
            .setAdSource(mAdSource)
            .setExtraInfo(fetchCurrentBlockData()?.extra_info ?: "")

        val content = record.content
        if (content != null) {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
                .setTextWitchTopic(content, record.topicList)
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility =
                View.VISIBLE
        } else {
            mRootView.findViewById<View>(R.id.include_pic_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility =
                View.GONE
        }
    }

    /**
     * 点赞数量处理
     */
    fun likeCountHandle(feedDynamicData: UserFeedDynamicData?) {
        // 点赞图标
        mRootView.findViewById<View>(R.id.include_pic_operation)
            .findViewById<ImageView>(R.id.iv_like).isActivated = feedDynamicData?.prefer ?: 0 == 1
        // The icon is activated only when prefer is 1. A positive count is shown through
        // formatCount, while zero or null shows the placeholder label instead of 0.
        if ((feedDynamicData?.preferCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_like_num).text =
                PetBlockUtils.formatCount(
                    (feedDynamicData?.preferCount ?: 0)
                        .toFloat()
                )
        } else {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_like_num).text =
                "点赞"
        }
    }

    /**
     * 评论数量处理
     */
    fun commentCountHandle(feedDynamicData: UserFeedDynamicData?) {
        // A positive comment count is shown through formatCount, and zero or null shows the
        // placeholder label.
        if ((feedDynamicData?.commentCount ?: 0L) > 0) {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_comment_num).text =
                PetBlockUtils.formatCount(
                    (feedDynamicData?.commentCount ?: 0L)
                        .toFloat()
                )
        } else {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_comment_num).text =
                "评论"
        }
    }

    private fun shareCountHandle(record: PetUserFeedDetail) {
        // The share count is shown as the raw number, not through formatCount, and is replaced by
        // the label when it is zero or null.
        if ((record.shareCount ?: 0L) > 0L) {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_share_num).text = record.shareCount.toString()
        } else {
            mRootView.findViewById<View>(R.id.include_pic_operation)
                .findViewById<TextView>(R.id.tv_share_num).text = "分享"
        }

    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        Logger.debugWithTag("block信息流", "picture--> onFragmentHide")
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.debugWithTag("block信息流", "picture--> onFragmentShow")
        isHide = false
    }

    /**
     * Clears view-bound state once the view is gone, so the next onViewCreated starts from the
     * beginning.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debugWithTag("", "picture--> onDestroyView")
        recycle()
    }

    /**
     * Leaves the block on every stop, passing the business id also as flv and keeping the room id,
     * then reports a room change with the reason stop.
     */
    override fun onStop() {
        super.onStop()
        //调离接口
        blockDataService?.leaveBlock(
            fetchCurrentBlockData()?.businessId,
            null,
            streamType = fetchCurrentBlockData()?.type ?: 0,
            isRemoveRoomId = false,
            flv = fetchCurrentBlockData()?.businessId
        )
        BlockDataMainService.notifyBlockRoomWillChange("stop")
    }

    /**
     * Unregisters the login observer and the follow-status listener, cancels and drops the
     * animator, and resets the index, heights, dialog flag, adapter, layout manager and snap
     * helper, so initRecycle and startPlayPicture build them again for the next view. The bars are
     * set to 0 before the list is cleared.
     */
    private fun recycle() {
        mRootView.findViewById<View>(R.id.include_pic_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).recycle()
        accountService?.unregisterObserver(loginObserver)
        mRootView?.findViewById<RecyclerView>(R.id.rv_pic)?.removeAllViews()
        mRootView?.findViewById<LinearLayout>(R.id.ll_progress)?.removeAllViews()
        mAnimator?.cancel()
        mAnimator = null
        mDetailData = null
        currIndex = 0
        currProgress = 0
        layoutManager = null
        mSrcItemHeight = 0
        mSrcLineHeight = 0
        isShowDialog = false
        picAdapter = null
        snapHelper = null
        progressBars.forEach {
            it.progress = 0
        }
        progressBars.clear()
        eventCollection.removeByActionId(mActionId)
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_block_picture_fragment
    }

    /**
     * Left empty; the views are set up through the private initView called from onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }
}
