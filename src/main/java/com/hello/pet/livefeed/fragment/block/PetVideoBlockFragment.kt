/*
 * Shows one video post inside a feed of blocks. It binds the post's author, text, counters,
 * promotion card and topic challenge to views, plays the post's first video in a looping player,
 * and handles taps, double taps, long-press scrubbing, likes, comments, shares and follows. Data
 * reaches the views through initRefreshData from three places: view creation, the room sub-data
 * callback on resume, and refreshPageData after a retry. initRefreshData then calls refreshData,
 * refreshDataHandle and detailDataHandle, and detailDataHandle ends by calling initPlayVideo.
 * Login-gated taps raise isLikeClick, isCommentClick or isShareClick, and the account observer
 * lowers them when login is cancelled or fails. onResume resumes playback and reloads sub data,
 * onPause pauses and reports early-exit timing, and onDestroyView releases the player.
 */
package com.hello.pet.livefeed.fragment.block

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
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
import com.hello.pet.livefeed.repo.response.PetPromotionContent
import com.hello.pet.livefeed.utils.PetBlockDynamicUBTUtil
import com.hello.pet.livefeed.utils.PetBlockEvent
import com.hello.pet.livefeed.utils.PetBlockUIHelper
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.utils.setOnDebounceClickListener
import com.hello.pet.livefeed.widget.ExpandCollpaseTextView
import com.hello.pet.livefeed.widget.PetVideoBlockInterceptTouchListener
import com.hello.pet.support.alert.IPetAlertCallback
import com.hello.pet.support.alert.wukong.PetFeedDynamicShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.PetWebStart
import com.hello.petplayer.IPlayer
import com.hello.petplayer.PlayerParams
import com.hello.petplayer.impl.PetExoPlayerImpl
import com.hello.petplayer.impl.PetPlayStatus
import com.hello.petplayer.impl.callback.PetPlayListener
import com.hello.petplayer.ubt.PetVideoUbt
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.config.PetAbConfigConstants
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.cytavel.vehicle.ui.utils.dp2px
import com.pet.circle.main.PetCircleCommentListener
import com.pet.circle.main.PetCircleLikeListener
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.fragment.PetCircleCommentAndLikeTabFragment
import com.pet.circle.main.utils.CircleConstants
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.mall.baichuang.PetMallProductNavi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.absoluteValue

/**
 * Passes itself to the comment dialog as its listener, so the dialog's onShow and onDismiss shrink
 * and restore the player height and hide or show the tab layouts.
 */
open class PetVideoBlockFragment : PetBaseBlockFragment(), MediaPlayer.OnBufferingUpdateListener ,
    PetCircleCommentAndLikeTabFragment.DialogCommentListener{
    // 播放器
    var player: IPlayer? = null

    /**
     * Captured once the view exists. It is used to load the promotion image and to open promotion
     * targets, and it stays null if the fragment had no activity at that moment.
     */
    var currentActivity: Activity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireActivity throws when the fragment is not attached, and the catch turns that case
        // into null, so later uses skip their work instead of crashing.
        currentActivity = try {
            requireActivity()
        } catch (e: java.lang.Exception) {
            null
        }
        // The three click flags are raised just before a login-gated action starts. Clearing them
        // on cancel or failure stops a later login from treating that action as still pending.
        // Login success and logout both reload the room list.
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
         // This registration is paired with the unregister call in recycle, which onDestroyView
         // triggers. Each view lifetime therefore holds one observer.
         accountService?.registerObserver(loginObserver)

        initView()
    }

    /**
     * Does anything only when checkLogin returns exactly true. It waits 800 ms on the IO
     * dispatcher and then switches to the main dispatcher. The coroutine is tied to
     * lifecycleScope, so it is cancelled when the fragment's lifecycle ends.
     */
    private fun continueHandle() {
        if (PetBlockUIHelper.checkLogin() == true) {
            lifecycleScope.launch(Dispatchers.IO) {
                delay(800)
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    /**
     * Runs once per view from onViewCreated. It prepares the static parts of the layout, shows the
     * loading GIF, binds whatever block data is already cached, and only then attaches every
     * listener.
     */
    private fun initView() {
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<View>(R.id.include_cat_tag).visibility = View.GONE

        // The column width is the height the player shrinks to while the comment dialog is open.
        // commentClickHandle also subtracts it when sizing that dialog.
        mDynamicHeight = PetBlockUtils.getColumnWidth(context)

        context?.apply {
            val statusHeight = ScreenUtils.getStatusBarHeight(this)
            // Gives the status spacer the status bar's height so the overlays start below the
            // system bar.
            mRootView?.findViewById<View>(R.id.view_status)?.layoutParams?.height = statusHeight
            // Loads the animated loading drawable into iv_loading and keeps its source in Glide's
            // disk cache.
            Glide.with(getContext()).load(R.drawable.pet_live_loading_icon).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mRootView.findViewById<ImageView>(R.id.iv_loading))
        }

        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.VISIBLE

        // Passing false means that cached data without a feedDetail leaves the loading view up
        // instead of switching to the no-network view. Only the paths that run on resume or retry
        // pass true.
        initRefreshData(fetchCurrentBlockData(), false)

        initListener()
    }

    /**
     * Pauses playback, sends the early-exit video report if one is due, collapses any expanded
     * text and drops queued share animations.
     */
    override fun onPause() {
        super.onPause()
        Logger.debug("video--> onPause isInSingleActivity=" + isInSingleActivity)
        player?.pause()

        // hasBuryUbt turns true once the player reaches ready with playWhenReady set, or reports
        // an error. This report therefore goes out only when the user leaves before playback ever
        // started. For example, playStartTime set at 1000 ms and a pause at 3500 ms give a
        // playDuration of 2500.
        if (!hasBuryUbt) {
            // Each duration is computed only when its start stamp is positive. The prepare and
            // play durations fall back to 0, so an unset stamp is never subtracted from the
            // current time.
            if (videoUbtInfo.startTime > 0) {
                videoUbtInfo.stayDuration = System.currentTimeMillis() - videoUbtInfo.startTime
            }
            if (videoUbtInfo.prepareStartTime > 0) {
                videoUbtInfo.prepareDuration = System.currentTimeMillis() - videoUbtInfo.prepareStartTime
            } else {
                videoUbtInfo.prepareDuration = 0
            }

            if (videoUbtInfo.playStartTime > 0) {
                videoUbtInfo.playDuration = System.currentTimeMillis() - videoUbtInfo.playStartTime
            } else {
                videoUbtInfo.playDuration = 0
            }


            // A fixed status code string is attached to the timing fields before they are
            // reported.
            videoUbtInfo.statusCode = "19000"
            PetVideoUbt.report(videoUbtInfo)
        }

        //直接收起来
        if (mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<TextView>(R.id.tv_collpase).visibility == View.VISIBLE
        ) {
            // tv_collpase is visible only while the text is expanded, because the expand listener
            // in initListener toggles it. Toggling here therefore always collapses the text and
            // never expands it.
            contentTroggleExpand()
        }

        // Empties the share animation queue. A Lottie listener still running checks the size
        // before removeAt, so an emptied list is handled.
        runAnimatorCount.clear()
    }

    /**
     * Returns early unless this block is the current one, so neighbouring pages in the feed do not
     * play or load on resume. isOnResume then lets only the first BlockRoomData callback of this
     * resume send the in/out tracking.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug("video--> onResume isInSingleActivity=" + isInSingleActivity)
        if (!isCurrentBlockPosition()) {
            return
        }
        isOnResume = true
        // Resets the reported flag and restamps playStartTime, so each resume measures play time
        // from now.
        videoUbtInfo.reported = false
        videoUbtInfo.playStartTime = System.currentTimeMillis()
        // iv_play_icon is shown only by pauseVideo. If it is gone, the user had not paused
        // manually, so playback continues. A manual pause stays paused across resume.
        if (mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility == View.GONE) {
            playVideo()
        }

        continueHandle()

        blockDataService?.updateRoomField(
            PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId(),
            mAdSource
        )

        // The callback can fire several times with different types and data. Each call can run up
        // to three separate branches: one-time tracking, the share animation queue, and re-binding
        // or refreshing the page.
        blockDataService?.loadRoomSubData(fetchCurrentBlockData()) { type, data ->
            if ((data is BlockRoomData) && isOnResume) {
                // Cleared before tracking, so any later BlockRoomData callback in the same resume
                // skips this block.
                isOnResume = false


                val topicList = ArrayList<String>()
                data.feedDetail?.topicList?.forEach {
                    // A null topic id becomes an empty string instead of being dropped, so the
                    // list keeps one entry per topic.
                    topicList.add(it.id ?: "")
                }


                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.liveTrackInOutInfo(
                        data.type.toString(),
                        position ?: 0,
                        businessId = data.businessId,
                        topicIdList = topicList,
                        hashMap = hashMapOf("extra_info" to (data.extra_info ?: ""))
                    )
            }



            // Each share message adds the sharer's id to runAnimatorCount, which is one entry per
            // pending animation. With an empty queue the animation starts at once. Otherwise it
            // starts only when neither Lottie view is animating, which restarts a queue that has
            // stalled. For example, three quick messages start one animation and queue two, and
            // each completion dequeues one and schedules the next after 100 ms.
            if (type == PetRoomSubDataType.DATA_CHANGE_VIDEO_PICTURE_SHARE && data is BlockChatMessageItemData) {
                if (runAnimatorCount.size == 0) {
                    runAnimatorCount.add(data.userId ?: "")
                    runShareAnimator()
                    Logger.debugWithTag("分享优化", "收到消息---加入队列执行动画")
                } else {
                    runAnimatorCount.add(data.userId ?: "")
                    Logger.debugWithTag("分享优化", "收到消息---加入队列不执行动画")
                    //如果一个动画在执行就不要执行了
                    val view =mRootView.findViewById<View>(R.id.include_video_operation) ?.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
                    val isLavShareAnimRunning =  view != null && view.isAnimating
                    val isShareVideoAnimRunning = mRootView.findViewById<LottieAnimationView>(R.id.lav_share_video_view)?.run {
                        isAnimating
                    } ?: false
                    if (isLavShareAnimRunning.not() && isShareVideoAnimRunning.not()) {
                        runShareAnimator()
                    }
                }

            }

            // While the no-network or loading view is still up, nothing is bound from this
            // callback. A full refresh is requested instead, with true, so another miss shows the
            // no-network view.
            if (isVisibleNoNetView() || mRootView.findViewById<ImageView>(R.id.iv_loading).visibility == View.VISIBLE) {
                refreshPageData(true)
            } else if (data is BlockRoomData) {
                // Binds with isOnResume true, so data without a feedDetail switches the page to
                // the no-network view.
                initRefreshData(data, true)

                val ivCatTag = requireView().findViewById<View>(R.id.include_video_content)
                    ?.findViewById<View>(R.id.in_apply_house_tag)
                // The apply-house tag is visible only when refreshData just found some catKeeper
                // text. In that case the exposure is tracked and a flow report is sent every time
                // a BlockRoomData is bound here.
                if (ivCatTag != null && ivCatTag.visibility == View.VISIBLE) {
                    exposeUbtApplyCatHouse()
                    blockDataService?.reportFlow(
                        PetGeneralFlowReportRequest().apply {
                            userId = fetchUserId()
                            businessType = 9
                        }
                    ) {}
                }
            }

        }

        PetFeedManager.getInstance()
            .switchMediaRecorder(null, fetchCurrentBlockData()?.catHouseId)

        // Re-reads the share icon configuration on every resume so a config change shows without
        // rebuilding the view.
        changeShareIcon()

    }

    /**
     * Sends the apply-house exposure with the current block's businessId, or an empty string, plus
     * the fragment's ad source.
     */
    private fun exposeUbtApplyCatHouse() {
        Logger.debugWithTag("申请埋点", "miaowa_mp_live_adv_applyhouse---埋点")
        isBuryApplyCatHouseExposeUbt = true

        PetUbt.trackExposeHash(
            PetExposeEvent(
                "miaowa_mp_live",
                "miaowa_mp_live_adv_applyhouse"
            ),
            hashMapOf("businessId" to (fetchCurrentBlockData()?.businessId ?: "")),
            PetBaseUbtInfo().apply {
                adSource = mAdSource
            }
        )
    }

    private var isBuryApplyCatHouseExposeUbt = false


    /**
     * First-in, first-out queue of sharer ids, with one entry per share animation still to play.
     * Its head is removed when an animation finishes, and onPause clears it.
     */
    private var runAnimatorCount = ArrayList<String>()

    /**
     * Plays both share animations from frame 0. lav_share_video_view plays over the video.
     * lav_share_an_view plays in the operation bar in place of iv_share, which stays hidden until
     * the run ends. The end is detected in an update listener rather than an end callback.
     */
    private fun runShareAnimator() {
        Logger.debugWithTag("分享优化", "动画执行--runShareAnimator")

        mRootView?.findViewById<LottieAnimationView>(R.id.lav_share_video_view)?.apply {
            visibility = View.VISIBLE
            progress = 0f
            playAnimation()
        }


        mRootView?.findViewById<View>(R.id.include_video_operation)?.apply operation@{
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.apply {
                visibility = View.VISIBLE
            }
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.apply {
                progress = 0f
            }
            this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)?.apply {
                addAnimatorUpdateListener {
                    // Treats an animated fraction of exactly 1 as the end of the run, which is
                    // where the next queued animation is scheduled.
                    if (it.animatedFraction == 1f) {
                        Logger.debugWithTag("分享优化", "1111执行进度--" + it.animatedFraction)
                        this@operation.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
                            ?.removeAllUpdateListeners()
                        this@operation.findViewById<ImageView>(R.id.iv_share)?.apply {
                            visibility = View.VISIBLE
                        }
                        // The size check covers onPause having cleared the queue while this
                        // animation was still running.
                        if (runAnimatorCount.size > 0) {
                            runAnimatorCount.removeAt(0)
                        }
                        Logger.debugWithTag("分享优化", "动画执行完成，--剩余" + runAnimatorCount.size)
                        if (runAnimatorCount.size > 0) {
                            Logger.debugWithTag(
                                "分享优化",
                                "动画执行完成，--剩余" + runAnimatorCount.size + "--继续执行动画"
                            )
                            // The 100 ms post gives the finished animation time to settle before
                            // runShareAnimator resets progress and adds a new listener.
                            this@operation.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
                                ?.postDelayed({
                                    runShareAnimator()
                                }, 100)
                        }
                    }
                }
            }
            this.findViewById<ImageView>(R.id.iv_share)?.apply {
                visibility = View.GONE
            }
            val lavShareAnView = this.findViewById<LottieAnimationView>(R.id.lav_share_an_view)
            lavShareAnView?.playAnimation()
        }

    }

    /**
     * Picks the share icon in three cases. If boolValue is false and thirdText is empty, the
     * built-in icon is used. If boolValue is false and thirdText is set, thirdText is loaded
     * through Glide as the image source. In every other case the block share drawable is used.
     */
    private fun changeShareIcon() {
        mRootView?.findViewById<View>(R.id.include_video_operation)?.apply {
            if (PetConfigInstance.boolValue == false) {
                if (TextUtils.isEmpty(PetConfigInstance.thirdText)) {
                    this.findViewById<ImageView>(R.id.iv_share)
                        ?.setImageResource(R.drawable.pet_share_square_weixin_icon)
                } else {
                    this.findViewById<ImageView>(R.id.iv_share)?.apply {
                        Glide.with(this@apply.context).load(PetConfigInstance.thirdText).asBitmap().dontAnimate()
                            .into(this)
                    }
                }
            } else {
                this.findViewById<ImageView>(R.id.iv_share)
                    ?.setImageResource(R.drawable.pet_block_share_icon)
            }
        }

    }

    /**
     * Tells the data service this block has been left, passing the businessId in both id slots and
     * 0 when the type is missing, then broadcasts that the room is about to change.
     */
    override fun onStop() {
        super.onStop()
        blockDataService?.leaveBlock(
            fetchCurrentBlockData()?.businessId,
            null,
            fetchCurrentBlockData()?.type ?: 0,
            false,
            fetchCurrentBlockData()?.businessId
        )
        BlockDataMainService.notifyBlockRoomWillChange("stop")
    }

    /**
     * Reports leaving the block. videoPlayTime is measured from mStartPlayTime, which is set when
     * playback first becomes ready. For example, a start at 10,000 ms and a report at 14,500 ms
     * give 4,500, and a video that never reached playback gives 0.
     */
    override fun levelPageUbt() {
        fetchCurrentBlockData()?.apply {
            val topicList = arrayListOf<String>()
            this.feedDetail?.topicList?.forEach {
                topicList.add(it.id ?: "")
            }
            PetRecTraceManager.getRecTraceManager(mAdSource)?.liveTrackOutView(
                this.type.toString(),
                position ?: 0,
                businessId = this.businessId,
                topicIdList = topicList,
                videoPlayTime = if (mStartPlayTime > 0) System.currentTimeMillis() - mStartPlayTime else 0L,
                extraInfo = this.extra_info ?: ""
            )
        }
    }

    /**
     * Separate from the same-named parameters of refreshPageData and initRefreshData, which shadow
     * it. Only onResume and the sub-data callback read or write this field.
     */
    private var isOnResume = false

    /**
     * The refresh result may arrive off the main thread, so binding is relaunched on Main inside
     * lifecycleScope and is dropped if the lifecycle has ended. The state argument is not used.
     */
    private fun refreshPageData(isOnResume: Boolean) {
        blockDataService?.refresh(mBlockRoomData) { state, data ->
            lifecycleScope.launch(Dispatchers.Main) {
                initRefreshData(data, isOnResume)
            }
        }
    }

    /**
     * Puts the loading view back and asks for fresh data with isOnResume true, so a repeated
     * failure ends in errorHandle again.
     */
    override fun noNetRetry() {
        showLoadingView()
        hideNoNetView()
        refreshPageData(true)
    }

    /**
     * Binds the post only when feedDetail is present, then configures the apply-house tag. The tag
     * is shown when at least one of the three catKeeper texts is non-empty.
     */
    override fun refreshData(blockRoomData: BlockRoomData?) {
        blockRoomData?.feedDetail?.let {
            refreshDataHandle(it, blockRoomData.feedDynamicData)
        }

        val blockData = blockRoomData?.blockData
        requireView().findViewById<View>(R.id.include_video_content)
            ?.findViewById<View>(R.id.in_apply_house_tag)?.apply {
                // For example, an empty title, subtitle "x" and empty button text still make the
                // tag visible, with the title and button filled in from there.
                if (TextUtils.isEmpty(blockData?.catKeeperTitle) && TextUtils.isEmpty(blockData?.catKeeperSubTitle) && TextUtils.isEmpty(
                        blockData?.catKeeperButtonText
                    )
                ) {
                    this.visibility = View.GONE
                } else {
                    this.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tv_cat_title)
                        ?.text = blockData?.catKeeperTitle ?: "街猫"
                    requireView().findViewById<TextView>(R.id.tv_apply_house_sub_title)
                        ?.text = blockData?.catKeeperSubTitle ?: "为猫咪们创建家园"
                    requireView().findViewById<TextView>(R.id.tv_apply_house)
                        ?.text = blockData?.catKeeperButtonText ?: "申请猫屋"

                    // The listener is replaced on every bind and captures this bind's blockData.
                    // It always tracks the click, but opens the link only when it is non-empty.
                    requireView().findViewById<TextView>(R.id.tv_apply_house)?.setOnClickListener {

                        PetUbt.trackClickHash(
                            PetClickEvent(
                                "miaowa_mp_live_adv_applyhouse", "miaowa_mp_live"
                            ),
                            hashMapOf("businessId" to (fetchCurrentBlockData()?.businessId ?: "")),
                            PetBaseUbtInfo().apply {
                                adSource = mAdSource
                            }
                        )
                        if (blockData?.catKeeperButtonLink?.isNotEmpty() == true) {
                            WebStarter.with(this@apply.context)
                                .setUrl(blockData?.catKeeperButtonLink ?: "").start()
                        }
                    }
                }
            }

    }

    /**
     * Rebuilt from each bound post in refreshDataHandle.
     */
    private var blockIdPair = Pair("blockId", "")
    private var blockTypePair = Pair("blockType", "3")
    /**
     * Holds this fragment's event-bus registrations. mActionId comes from nanoTime when the
     * fragment is created, and recycle uses it to remove only this fragment's listeners.
     */
    private val eventCollection = PetBlockEvent.PetCircleEventCollection()
    private val mActionId: String = System.nanoTime().toString()


    /**
     * Stores the block data even when feedDetail is missing, so a later refreshPageData asks for
     * that same block again. With a missing detail and isOnResume false, nothing else changes and
     * the loading view stays up.
     */
    fun initRefreshData(blockRoomData: BlockRoomData?, isOnResume: Boolean) {
        mBlockRoomData = blockRoomData
        if (blockRoomData?.feedDetail != null) {
            refreshData(blockRoomData)
        } else {
            if (isOnResume) {
                errorHandle()
            }
        }
    }

    /**
     * Saves the post and its counters, reveals the content and operation panels, removes the
     * loading and no-network views, and then fills every sub-view.
     */
    private fun refreshDataHandle(
        feedDetail: PetUserFeedDetail,
        feedDynamicData: UserFeedDynamicData?
    ) {
        PetRecTraceManager.getRecTraceManager(mAdSource)
            ?.homePageLikeExpose(feedDetail.id.toString())
        mDetailData = feedDetail
        mFeedDynamicData = feedDynamicData
        // A like answered before the block had the post's counts is added to the first it gets, unless they were fetched after it (prefer 1).
        if (likedWithoutCounts && feedDynamicData != null) {
            likedWithoutCounts = false
            // Example: a like arrives while counts are missing, and counts then come back with
            // prefer 0 and preferCount 7. They become prefer 1 and preferCount 8. If the counts
            // already had prefer 1 and 8, they stay unchanged.
            if (feedDynamicData.prefer != 1) feedDynamicData.preferCount = feedDynamicData.preferCount + 1
            feedDynamicData.prefer = 1
        }

        blockIdPair = Pair("blockId", feedDetail.id ?: "")
        // Uses the string "null" when the room data or its type is missing.
        blockTypePair = Pair("blockType", mBlockRoomData?.type.toString())

        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.VISIBLE

        hideLoadingView()
        hideNoNetView()


        detailDataHandle(feedDetail, feedDynamicData)

    }

    /**
     * Hides both loading indicators and shows the no-network view, whose retry goes through
     * noNetRetry.
     */
    private fun errorHandle() {
        mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        hideLoadingView()
        showNoNetView()
    }

    private fun initListener() {
        // Touches on the player go through one listener that tells single taps from double taps.
        val touchListener = PetVideoBlockInterceptTouchListener(this)
        mRootView.findViewById<PlayerView>(R.id.playerView).setOnTouchListener(touchListener)
        touchListener.setOnViewClickListener(object : PetVideoBlockInterceptTouchListener.OnViewClickListener {
                override fun onSingleClick() {
                    // A single tap toggles playback. Resuming this way restamps playStartTime, so
                    // the pause-time report measures from this play.
                    if (player?.isPlaying() == true) {
                        pauseVideo()
                    } else {
                        videoUbtInfo.playStartTime = System.currentTimeMillis()
                        playVideo()
                    }
                }

                override fun onViewDoubleClick() {
                    // Double taps are throttled on the player view and then go to the same like
                    // toggle as the like button.
                    PetBlockUtils.throttleClick(mRootView.findViewById<PlayerView>(R.id.playerView)) { //双击
                        onDoubleClickAction()
                    }
                }
            })


        // The seek bar's max is the player duration set in initProgressBar. Its units match
        // getDuration, which updateVideoTime divides by 1000 to get seconds.
        mRootView.findViewById<SeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Runs for programmatic and user changes alike. It keeps the latest value and
                // updates the time labels without seeking.
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    //进度条变化时调用
                    currentProgress = progress
                    updateVideoTime(progress)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {//开始拖动时调用
                    isTouchProgressBar = true
                    showTime()

                }

                // Seeks only when the drag ends, so the player is not repositioned on every tick.
                // A missing value seeks to 0. For example, releasing at 30500 seeks to 30500.
                override fun onStopTrackingTouch(seekBar: SeekBar) {//停止拖动时调用
                    isTouchProgressBar = false
                    isLongClick = false
                    hideTime()
                    setProgress((currentProgress ?: 0).toLong())
                }
            })

        // Records where the finger went down. Horizontal movement of more than 1 px sets isMove,
        // which stops a long press from starting. Once isLongClick is on, the rest of the gesture
        // is passed to the seek bar so the same finger drags it.
        mRootView.findViewById<View>(R.id.view_progress).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                startX = event.x
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                val moveX = event.x
                if ((startX - moveX).absoluteValue > 1) {
                    isMove = true
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                isMove = false
            }
            // Returning false while not in long-press mode leaves the event to the view's own
            // handling, which is where its long-click listener below gets its chance to fire.
            return@setOnTouchListener if (isLongClick) mRootView.findViewById<SeekBar>(R.id.seek_bar).onTouchEvent(event) else false
        }

        // Enters scrubbing mode only if the finger has not moved, and returns false so the press
        // is not consumed. onStopTrackingTouch clears isLongClick again.
        mRootView.findViewById<View>(R.id.view_progress).setOnLongClickListener {
            if (!isMove) {
                isLongClick = true
                showTime()
            }
            return@setOnLongClickListener false
        }
        //点击头像
        PetBlockUtils.mergeClick(
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.iv_header),
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById(R.id.tv_nick_name),
        ) {
            //上报导流 点击
            PetRecTraceManager.getRecTraceManager(mAdSource)
                ?.homePageVideoBlockAvatarClickTrack(
                    mDetailData?.id ?: "",
                    mBlockRoomData?.type.toString(),
                    mBlockRoomData?.extra_info ?: ""
                )
            // Opens the sender's page, passing an empty id when no post is bound.
            PetBlockUIHelper.openMinePage(it.context, mDetailData?.sendUserId ?: "")
        }

        //点赞
        PetBlockUtils.mergeClick(
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.ll_like),
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.lav_like)
        ) { likeHandle() }

        //评论
        mRootView.findViewById<View>(R.id.include_video_operation)
            .findViewById<LinearLayout>(R.id.ll_comment).clickWithTrigger {
                // Topic ids are collected just for the click tracking. Null ids become empty
                // strings.
                val topicList = ArrayList<String>()
                mDetailData?.topicList?.forEach {
                    topicList.add(it.id ?: "")
                }

                //上报导流 点击
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.commentTrackClick(
                        mDetailData?.id.toString(),
                        mBlockRoomData?.extra_info ?: "",
                        "2",
                        topicList
                    )

                // Raised before the login check. The login callback in commentClickHandle clears
                // it, as does the observer when login is cancelled or fails.
                isCommentClick = true
                commentClickHandle()
            }

        //分享
        PetBlockUtils.mergeClick(
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.iv_share),
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.tv_share_num),
        ) {
            // Tracks the share click, reports it with a fixed business type, refreshes the icon,
            // and then opens the share sheet behind the login check.
            val topicList = ArrayList<String>()
            mDetailData?.topicList?.forEach {
                topicList.add(it.id ?: "")
            }
            //上报导流 点击
            PetRecTraceManager.getRecTraceManager(mAdSource)
                ?.homePageDynamicBlockShareClickTrack(
                    mDetailData?.id ?: "",
                    "2",
                    mBlockRoomData?.extra_info ?: "",
                    topicList
                )

            blockDataService?.report(
                PetGeneralReportRequest().apply {
                    businessId = fetchCurrentBlockData()?.businessId
                    businessType = 5
                }
            ) { }
            changeShareIcon()

            isShareClick = true
            shareClickHandle()
        }

        //点击猫屋信息
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<LinearLayout>(R.id.ll_location).clickWithTrigger {
                //上报导流 点击
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.homePageVideoBlockLocationClickTrack(
                        mDetailData?.id ?: "",
                        mBlockRoomData?.type?.toString() ?: "null",
                        mBlockRoomData?.extra_info ?: ""
                    )
                // Does nothing when the post has no catHouseId. Otherwise it opens the second-flow
                // page for that house.
                mDetailData?.catHouseId?.let {
                    WebStarter.with(context).setUrl(
                        PetProtocolConfig.buildUrl(
                            "/pet/secondflow",
                            hashMapOf("cathouseId" to it, "blockType" to "1")
                        )
                    ).start()
                }
            }

        //展开状态下由文本自身处理滑动，避免父控件拦截
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).textView.setOnTouchListener { v, event ->
                if (!mRootView.findViewById<View>(R.id.include_video_content)
                        .findViewById<ExpandCollpaseTextView>(R.id.tv_content).mExpanded
                ) return@setOnTouchListener false
                // Runs only while the text is expanded. On down it asks the parent not to
                // intercept, so the text can scroll, and on up or cancel it lets the parent
                // intercept again. It never consumes the event. While collapsed it returns false
                // at once and leaves the gesture to the parent.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        v?.apply { parent?.requestDisallowInterceptTouchEvent(true) }
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        v?.apply { parent?.requestDisallowInterceptTouchEvent(false) }
                    }
                }
                return@setOnTouchListener false
            }

        //展开收起
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<TextView>(R.id.tv_collpase).setOnClickListener {
                // The collapse control shares the toggle that onPause uses, so collapsing also
                // scrolls the text back to the top.
                contentTroggleExpand()
            }

        //伸缩
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).setExpandCollpaseListener { isExpand ->
                if (isExpand) {
                    // Keeping tv_collpase visible exactly while the text is expanded is what lets
                    // onPause use its visibility as the expanded flag.
                    mRootView.findViewById<View>(R.id.include_video_content)
                        .findViewById<TextView>(R.id.tv_collpase).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<View>(R.id.include_video_content)
                        .findViewById<TextView>(R.id.tv_collpase).visibility = View.GONE
                }
            }


        mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_follow)
            .setOnDebounceClickListener {

                //上报导流 点击
                PetRecTraceManager.getRecTraceManager(mAdSource)
                    ?.homePageDynamicFollowClickTrack(
                        fetchCurrentBlockData()?.localBlockId ?: "",
                        mDetailData?.sendUserId.toString(),
                        fetchCurrentBlockData()?.extra_info ?: "",
                        "2"
                    )
                // Follows the sender on behalf of the current user's id. Nothing is sent when the
                // fragment has no context.
                context?.let {
                    val followUserId = PetBlockUtils.getMiaowaId(it) ?: ""
                    viewModel.follow(followUserId, mDetailData?.sendUserId ?: "", 1, FollowResultHandler(this@PetVideoBlockFragment))
                }
            }

        activity?.apply {
            // Listens for follow-status broadcasts and applies one only when its userId matches
            // the sender of the bound post. It is removed in recycle by mActionId.
            eventCollection.add(
                PetBlockEvent.registerListener(
                    this,
                    arrayOf("action_refresh_follow_status"),
                    mActionId
                ) { _, bundle ->
                    val userId = bundle?.getString("userId") ?: ""
                    // A missing key reads as false, so a broadcast without followFlag is treated
                    // as an unfollow.
                    val followFlag = bundle?.getBoolean("followFlag") ?: false
                    if (userId == mDetailData?.sendUserId) {
                        mDetailData?.followFlag = followFlag
                        // A follow hides the button after setting its followed background. An
                        // unfollow shows it again with the unfollowed background.
                        if (followFlag) {
                            getContext()?.apply {
                                mRootView.findViewById<View>(R.id.include_video_operation)
                                    .findViewById<ImageView>(R.id.iv_follow).background =
                                    ContextCompat.getDrawable(this, R.drawable.pet_block_follow_icon)
                            }

                            mRootView.findViewById<View>(R.id.include_video_operation)
                                .findViewById<ImageView>(R.id.iv_follow).visibility = View.GONE


                        } else {
                            val ivFollow =
                                mRootView.findViewById<View>(R.id.include_video_operation)
                                    .findViewById<ImageView>(R.id.iv_follow)
                            // A scale of exactly 0 would keep the re-shown button invisible, so
                            // both axes are reset to 1 before showing it.
                            if (ivFollow.scaleX == 0f) {
                                ivFollow.scaleX = 1f
                                ivFollow.scaleY = 1f
                            }
                            context?.apply {
                                mRootView.findViewById<View>(R.id.include_video_operation)
                                    .findViewById<ImageView>(R.id.iv_follow).background =
                                    ContextCompat.getDrawable(
                                        this,
                                        R.drawable.pet_block_no_follow_icon
                                    )
                            }

                            mRootView.findViewById<View>(R.id.include_video_operation)
                                .findViewById<ImageView>(R.id.iv_follow).visibility = View.VISIBLE


                        }
                    }
                })
        }
    }

    /**
     * Double tap toggles the like like a button press does. On a post that is already liked, it
     * removes the like.
     */
    private fun onDoubleClickAction() { //双击
        likeHandle()
    }

    /**
     * Builds a snapshot URL from the first video's URL. It returns an empty string when there are
     * no videos. A video with a null url is passed on as the text "null".
     */
    private fun getCoverUrl(): String {
        return if ((mDetailData?.videos?.size ?: 0) > 0) {
            PetBlockUtils.appendVideoSnapshot(mDetailData?.videos?.get(0)?.url.toString()) ?: ""
        } else {
            ""
        }
    }

    /**
     * Runs only after the login check succeeds. It builds the share payload from the bound post
     * and the current block, then shows the share alert tagged with the current trace id.
     */
    fun shareClickHandle() {
        PetBlockUIHelper.runIfLoggedIn(context) {
            isShareClick = false
            val activity = activity
            if (activity != null) {
                val share = DynamicShareData()
                context?.apply {
                    share.shareUserId = PetBlockUtils.getMiaowaId(this).toString()
                }
                val homePage = PetSharePreload.instance.buildUrl("domainFormat")

                // Uses a fixed default name when the post has no cat house name.
                share.catHouseName = mDetailData?.catHouseName ?: "街猫APP"
                share.shareUrl = homePage
                share.shareType = "2"
                share.blockType = "3"
                share.businessId = mDetailData?.id.toString()

                // The block's own share title and subtitle come first. The fallbacks are the
                // preloaded default title and the post text trimmed. A null post text becomes the
                // text "null".
                share.title = fetchCurrentBlockData()?.feedDetail?.shareTitle
                    ?: PetSharePreload.instance.getDynamicShareTitle()

                share.desc =
                    fetchCurrentBlockData()?.feedDetail?.shareSubTitle
                        ?: mDetailData?.content.toString().trim()


                share.imgPath = getCoverUrl()
                share.appVersion = AppUtils.getVersionName(activity)
                // Only the "pro" environment gets mini program type "0". Every other environment
                // gets "2".
                if (EnvironmentManger.getInstance().getEnv() == "pro") {
                    share.miniProgramType = "0"
                } else {
                    share.miniProgramType = "2"
                }
                share.shareSwitchType =
                    PetSharePreload.instance.getMainSubtitleSwitch()
                share.source = "2"
                share.configInvitedFeedFirst = PetFeedManager.getInstance().shareTitle
                share.mainSubtitleSwitch = "0"

                 var alert: PetFeedDynamicShareAlert? = null
                alert = PetFeedDynamicShareAlert(
                    activity,
                    share
                )

                alert.traceId =
                    PetRecTraceManager.getRecTraceManager(mAdSource)?.getTraceId()
                alert.onAlertClickCallback(object : IPetAlertCallback {
                    // Returns false for every action, so no alert action is handled in this
                    // fragment.
                    override fun doAction(action: String, data: MutableMap<String, Any>?): Boolean = false

                })
                alert.show()
            }
        }
    }

    /**
     * Shared entry point for the like button and double tap. The flag is raised before the login
     * check, which may prompt for login.
     */
    fun likeHandle() {
        isLikeClick = true
        likeClickHandle()
    }


    /**
     * Sends like tracking with the given like state, the post id, extra_info and the post's topic
     * ids.
     */
    fun clickLikeTrack(isLike: String) {
        val topicList = ArrayList<String>()
        mDetailData?.topicList?.forEach {
            topicList.add(it.id ?: "")
        }
        PetRecTraceManager.getRecTraceManager(mAdSource)
            ?.likeTrackClick(
                mDetailData?.id.toString(),
                isLike,
                mBlockRoomData?.extra_info ?: "",
                "2",
                topicList
            )
    }

    /**
     * Toggles the text between expanded and collapsed, then scrolls it back to the top, so
     * collapsed text starts at its first line.
     */
    private fun contentTroggleExpand() {
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).troggleExpand()
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).scrollToTop()
    }

    /**
     * Chooses between removing and adding the like from iv_like's activated state. likeCountHandle
     * sets that state from prefer, so it reflects the last counts shown. Without a context nothing
     * happens.
     */
    fun likeClickHandle() {
        getContext()?.run {
            PetBlockUIHelper.runIfLoggedIn(getContext()) {
                isLikeClick = false
                if (mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_like).isActivated) {
                    viewModel.cancelFeedPrefer(
                        mDetailData?.id ?: "",
                        mDetailData?.sendUserId ?: "",
                        LikeClickHandler(this@PetVideoBlockFragment)
                    )
                } else {
                    viewModel.createFeedPrefer(
                        mDetailData?.id ?: "",
                        mDetailData?.sendUserId ?: "",
                        LikeSuccessHandler(this@PetVideoBlockFragment)
                    )
                }
            }
        }
    }


    fun setLikeStatus() {
        viewModel.showLikeLottie(
            true,
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.iv_like),
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById(R.id.lav_like)
        ) {
            // A like tapped before the block showed the post's counts counts on those its data has received since.
            if (mFeedDynamicData == null) mFeedDynamicData = mBlockRoomData?.feedDynamicData
            // Example: counts of prefer 0 and preferCount 4 become 1 and 5, and the like label is
            // refreshed to show 5.
            likedWithoutCounts = mFeedDynamicData == null
            mFeedDynamicData?.let {
                it.prefer = 1
                it.preferCount = it.preferCount + 1
                likeCountHandle(it)
            }
        }
    }

    /**
     * Runs behind the user login check and opens the comment and like tab dialog for this post.
     * The dialog height is the player height minus mDynamicHeight plus 55 dp. For example, 1800 px
     * minus 600 px plus 165 px at density 3 gives 1365 px.
     */
    fun commentClickHandle() {
        PetCircleUIHelper.checkUserLogin(activity) {
            isCommentClick = false
            var dialogHeight =
                mRootView.findViewById<PlayerView>(R.id.playerView).height - mDynamicHeight + 55.dp2px()
            val fragmentManager = childFragmentManager

            var commentCount = mFeedDynamicData?.commentCount ?: 0
            var featureId = mDetailData?.id ?: ""
            var businessType = 11
            var businessId: String = ""
            var extraData: MutableMap<String, Any> = LinkedHashMap()
            context?.let {
                val targetUserId = PetBlockUtils.getMiaowaId(it) ?: ""
                // The ad source and target id are added only when a context exists. The dialog
                // height and topic ids are always included.
                extraData["key_ad_source"] = PetCircleUtils.getAdSource(it, 11, targetUserId)
                extraData["target_user_id"] = targetUserId
                extraData["from_source"] = CircleConstants.FROM_SOURCE_COMMENT
                extraData["postsUserId"] = mDetailData?.sendUserId ?: ""
            }

            extraData["dialog_height"] = dialogHeight

            //内容话题列表
            extraData["topic_id_json_list"] =
                JSON.toJSONString(PetBlockUtils.getTopicIds(mDetailData))

            PetCircleCommentAndLikeTabFragment.show(
                parentFragmentManager,
                commentCount,
                featureId,
                businessType,
                businessId,
                extraData,
                CommentClickCommentListener(this@PetVideoBlockFragment),
                CommentClickLikeListener(this@PetVideoBlockFragment),
                this@PetVideoBlockFragment
            )

        }
    }

    private fun onCommentResult() {
    }

    private fun onCommentLikeResult() {
    }

    /**
     * Showing iv_play_icon is what marks a manual pause. onResume reads that marker and does not
     * restart the video.
     */
    private fun pauseVideo() {
        Log.d("ec", "pause video")
        player?.pause()
        mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility = View.VISIBLE
    }

    /**
     * Hiding the icon first means a later onResume will resume playback.
     */
    private fun playVideo() {
        mRootView.findViewById<ImageView>(R.id.iv_play_icon).visibility = View.GONE
        player?.start()
    }

    /**
     * Restores the player to the height it had before the dialog opened, and shows the tab layouts
     * again.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        animationScaleInOut(false)
        PetLiveTabServiceInstance.showTabLayouts()
    }

    /**
     * Shrinks the player to mDynamicHeight while the dialog is open, and hides the tab layouts.
     */
    override fun onShow() {
        animationScaleInOut(true)
        PetLiveTabServiceInstance.hideTabLayouts()

    }

    /**
     * Adds one comment locally and refreshes the label. Nothing changes when no counts are bound.
     */
    fun commentDialogHandle() {
        mFeedDynamicData?.let {
            it.commentCount = it.commentCount + 1
            commentCountHandle(it)
        }

    }

    /**
     * Player height recorded when the dialog opens, and the target height when it closes. recycle
     * resets it to 0.
     */
    private var mSrcVideoHeight = 0
    /**
     * Animates the player's layout height over 200 ms. For example, with a height of 1800 and
     * mDynamicHeight of 600, opening animates from 1800 to 600 and records 1800, and dismissing
     * animates back to 1800. A dismiss with no earlier scale-in in this view targets 0.
     */
    private fun animationScaleInOut(isScaleIn: Boolean) {
        val playerHeight = mRootView.findViewById<PlayerView>(R.id.playerView).height
        var valueAnimator: ValueAnimator
        if (isScaleIn) {
            mSrcVideoHeight = playerHeight
            valueAnimator = ValueAnimator.ofInt(playerHeight, mDynamicHeight)

        } else {
            valueAnimator = ValueAnimator.ofInt(playerHeight, mSrcVideoHeight)
        }
        valueAnimator.addUpdateListener { animation ->
            mRootView.findViewById<PlayerView>(R.id.playerView)?.layoutParams?.apply {
                // The params are reassigned on each frame so the new height is applied by a fresh
                // layout pass.
                height = animation.animatedValue as Int
                mRootView.findViewById<PlayerView>(R.id.playerView)?.layoutParams = this
            }
        }

        valueAnimator.duration = 200
        valueAnimator.start()

    }

    /**
     * Last seek bar value. It is read when a drag ends to decide where to seek.
     */
    private var currentProgress: Int? = null
    /**
     * True while a long press on view_progress has turned the gesture into seek bar scrubbing.
     */
    private var isLongClick = false
    /**
     * Set when the finger drifts more than 1 px. Used to suppress long-press scrubbing.
     */
    private var isMove = false
    private var startX = 0f

    //显示长按时间界面
    private fun showTime() {
        // Enters scrubbing mode. It shows the time panel, hides both overlays, and thickens the
        // seek bar to 8 dp with the large drawables. hideTime reverses each step.
        mRootView.findViewById<LinearLayout>(R.id.ll_play_time).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.GONE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable =
            ContextCompat.getDrawable(
                mActivity as Context,
                R.drawable.pet_block_vidoe_big_progress_bg
            )
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb =
            ContextCompat.getDrawable(mActivity as Context, R.drawable.pet_block_thumb_big_bg)
        val seekBarLayoutParams = mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams
        seekBarLayoutParams.height = 8.dp2px()
        mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams = seekBarLayoutParams
    }

    //隐藏
    private fun hideTime() {
        // Leaves scrubbing mode. It hides the time panel, restores the overlays and returns the
        // seek bar to 3 dp with its normal drawables.
        mRootView.findViewById<LinearLayout>(R.id.ll_play_time).visibility = View.GONE
        mRootView.findViewById<View>(R.id.include_video_operation).visibility = View.VISIBLE
        mRootView.findViewById<View>(R.id.include_video_content).visibility = View.VISIBLE
        mRootView.findViewById<SeekBar>(R.id.seek_bar).progressDrawable =
            ContextCompat.getDrawable(mActivity as Context, R.drawable.pet_block_picture_progress_bg)
        mRootView.findViewById<SeekBar>(R.id.seek_bar).thumb =
            ContextCompat.getDrawable(mActivity as Context, R.drawable.pet_block_thumb_bg)
        val seekBarLayoutParams = mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams
        seekBarLayoutParams.height = 3.dp2px()
        mRootView.findViewById<SeekBar>(R.id.seek_bar).layoutParams = seekBarLayoutParams
    }


    /**
     * Fills every part of the post in turn. The player setup comes after all text and counters are
     * bound.
     */
    private fun detailDataHandle(
        record: PetUserFeedDetail,
        feedDynamicData: UserFeedDynamicData?
    ) {
        getContext()?.run {
            Glide.with(getContext()).load(PetBlockUtils.thumbnailUrl(record.avatar)).dontAnimate().into(
                mRootView.findViewById<View>(R.id.include_video_operation)
                    .findViewById<ImageView>(R.id.iv_header)
            )
        }

        followStatusHandle(record)

        likeCountHandle(feedDynamicData)

        commentCountHandle(feedDynamicData)

        shareCountHandle(record)

        contentHandle(record)

        nickNameHandle(record)

        locationHandle(record)

        promotionHandle(record)


        initPlayVideo(record)

        //设置话题pk
        setTopicBattleView(record)
    }

    /**
     * The click does nothing, not even tracking, when linkType or link is null. Otherwise it
     * tracks the click and routes by linkType. Type 2 opens the product navigator when an activity
     * and an item id exist. Types 1 and 3 go through the mall auth check first. Any other type
     * opens the link as a web page.
     */
    private fun invokeTargetTask(v: View, petPromotionContent: PetPromotionContent) {
        v.setOnClickListener {
            if (null == petPromotionContent.linkType || null == petPromotionContent.link) {
                return@setOnClickListener
            }
            clickEventPromotion(petPromotionContent.title)
            if (null != petPromotionContent.linkType && 2 == petPromotionContent.linkType) {
                currentActivity?.let { activity ->
                    petPromotionContent.product?.itemId?.let {
                        PetMallProductNavi.jumpJDDuoDuoByUrl(
                            activity,
                            petPromotionContent.linkType,
                            petPromotionContent.product!!.itemId!!
                        )
                        return@setOnClickListener
                    }
                }
            } else if (null != petPromotionContent.linkType && (1 == petPromotionContent.linkType || 3 == petPromotionContent.linkType)) {
                PetMallProductNavi.checkAuth(petPromotionContent.linkType!!) {
                    onMallAuthResult(petPromotionContent)
                }
            } else {
                petPromotionContent.link?.let { link ->
                    currentActivity?.let {
                        PetWebStart.openPage(it, link)
                    }
                }
            }
        }
    }

    private fun onMallAuthResult(petPromotionContent: PetPromotionContent) {

    }

    /**
     * Fills the promotion card only when the post has promotion content. The card, and its button
     * when displayButton is true, both route clicks through invokeTargetTask.
     */
    private fun promotionHandle(record: PetUserFeedDetail) {
        val petPromotionContent = record.promotionContent

        if (null != petPromotionContent) {
            mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout).visibility =
                View.VISIBLE
            // Exposure is tracked on every bind that shows the card.
            exposePromotion(petPromotionContent.title)
            petPromotionContent.pic?.let {
                currentActivity?.let { curActivity ->
                    Glide.with(curActivity).load(it).into(
                        mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                            .findViewById<ImageView>(R.id.iv_ec_product)
                    )
                }
            }
            petPromotionContent.title?.let {
                mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                    .findViewById<TextView>(R.id.tv_title_ec_product).text = it
            }
            petPromotionContent.displayButton?.let {

                if (it) {
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                        .findViewById<TextView>(R.id.tv_go_pay_ec_product)?.apply {
                            visibility = View.VISIBLE
                            petPromotionContent.buttonText?.let {
                                this.text = it
                            }
                            invokeTargetTask(this, petPromotionContent)
                        }
                }
            }
            // View.findViewById matches the view itself first, so this lookup returns the card,
            // making the whole card clickable.
            mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                .findViewById<RelativeLayout>(R.id.rl_ec_product_layout)?.apply {
                    invokeTargetTask(this, petPromotionContent)
                }

            // Splits the subtitle at the first '{' and the first '}'. The text before '{' is the
            // price and the text between them is the rebate label. For example, "12.5{save 2}"
            // gives the price "12.5" and the rebate "save 2". Without both braces the whole string
            // is the price and the rebate row is hidden.
            petPromotionContent.subTitle?.let {
                var title: String? = null
                val left = it.indexOf('{', 0)
                val right = it.indexOf('}', 0)
                if (-1 != left && -1 != right) {
                    title = it.substring(left + 1, right)
                }
                if (null != title) {
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                        .findViewById<RelativeLayout>(R.id.rl_rebates_ec_product).visibility =
                        View.VISIBLE
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                        .findViewById<TextView>(R.id.tv_rebates_ec_product).text = title
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                        .findViewById<TextView>(R.id.tv_price_ec_product).text =
                        it.substring(0, left)
                } else {
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                        .findViewById<RelativeLayout>(R.id.rl_rebates_ec_product).visibility =
                        View.GONE
                    mRootView.findViewById<RelativeLayout>(R.id.rl_ec_product_layout)
                        .findViewById<TextView>(R.id.tv_price_ec_product).text = it
                }
            }
        }
    }

    /**
     * Tracks a promotion click with the card title, or an empty string.
     */
    private fun clickEventPromotion(title: String?) {
        val hubEvent = ClickButtonEvent("miaowa", "miaowa_homepage_eccard", "miaowa_homepage_video_tg")
        hubEvent.putBusinessInfo("tg_title", title ?: "")
        HiUBT.getInstance().track(hubEvent)
    }

    /**
     * Tracks a promotion exposure with the card title, or an empty string.
     */
    private fun exposePromotion(title: String?) {
        val hubEvent = ExposeEvent("miaowa", "miaowa_homepage_eccard" ,"miaowa_homepage_video_tg", "miaowa_homepage_video_tg", 1)
        hubEvent.putBusinessInfo("tg_title", title ?: "")
        HiUBT.getInstance().track(hubEvent)
    }

    /**
     * Hides the topic challenge row when the post has none. Otherwise it shows the row, loads the
     * topic avatar, sets the label, and wires a click that opens the publish page for that topic
     * and tracks it. Exposure is tracked on every bind that shows the row.
     */
    private fun setTopicBattleView(record: PetUserFeedDetail) {
        if (record.challengeTopic == null) {
            mRootView?.apply { findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.visibility = View.GONE }
            return
        }
        mRootView?.apply { findViewById<ConstraintLayout>(R.id.ll_topic_battle)?.visibility = View.VISIBLE }
        context?.apply {
            Glide.with(this)
                .load(record.challengeTopic?.avatar ?: "")
                .into(mRootView?.findViewById<ImageView>(R.id.iv_topic_avatar))
            var topic = record.challengeTopic?.topic ?: ""
            // Keeps the first 15 characters and adds "...". A 20-character topic shows 15
            // characters followed by the ellipsis.
            if (topic.length > 15) {
                topic = "${topic.substring(0, 15)}..."
            }
            mRootView?.findViewById<TextView>(R.id.tv_topic_challenge)?.text =
                "参与话题：$topic"
        }
        mRootView?.apply {
            val topicBattleLayout = this.findViewById<ConstraintLayout>(R.id.ll_topic_battle)
            topicBattleLayout?.apply {
                this.setOnDebounceClickListener {
                    this@PetVideoBlockFragment.context?.let {
                        PetBlockUtils.goToPublishPage(it, record.challengeTopic)
                    }

                    PetBlockDynamicUBTUtil.trackChallengeTopicClick(record)

                }
            }
        }

        //话题pk信息曝光
        PetBlockDynamicUBTUtil.trackChallengeTopicExpose(record)
    }



    /**
     * Hides the follow button on the user's own posts and on senders already followed, and shows
     * it otherwise. Without a context it leaves the button as it is.
     */
    private fun followStatusHandle(record: PetUserFeedDetail) {
        getContext()?.apply {
            if (record.sendUserId == PetBlockUtils.getMiaowaId(this)) {
                //本人不需要显示
                mRootView.findViewById<View>(R.id.include_video_operation)
                    .findViewById<ImageView>(R.id.iv_follow).visibility = View.GONE
            } else if (record.followFlag == true){
                mRootView.findViewById<View>(R.id.include_video_operation)
                    .findViewById<ImageView>(R.id.iv_follow).visibility = View.GONE
            } else {
                //展示关注按钮
                mRootView.findViewById<View>(R.id.include_video_operation)
                    .findViewById<ImageView>(R.id.iv_follow).visibility = View.VISIBLE
            }
        }

    }


    /**
     * iv_like is activated only when prefer is 1, and likeClickHandle reads that state to choose
     * between adding and removing the like. Counts above 0 are formatted. Zero or missing counts
     * show the text label.
     */
    @SuppressLint("SetTextI18n")
    fun likeCountHandle(userFeedDynamicData: UserFeedDynamicData?) {
        mRootView.findViewById<View>(R.id.include_video_operation).findViewById<ImageView>(R.id.iv_like).isActivated =
            (userFeedDynamicData?.prefer ?: 0) == 1
        if ((userFeedDynamicData?.preferCount ?: 0) > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<TextView>(R.id.tv_like_num).text =
                PetBlockUtils.formatCount(userFeedDynamicData?.preferCount?.toFloat() ?: 0f)
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<TextView>(R.id.tv_like_num).text = "点赞"
        }
    }

    /**
     * Counts above 0 are formatted. Zero or missing counts show the text label.
     */
    fun commentCountHandle(userFeedDynamicData: UserFeedDynamicData?) {
        if ((userFeedDynamicData?.commentCount ?:0) > 0) {
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<TextView>(R.id.tv_comment_num).text =
                PetBlockUtils.formatCount(userFeedDynamicData?.commentCount?.toFloat() ?: 0f)
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<TextView>(R.id.tv_comment_num).text = "评论"
        }
    }


    /**
     * Unlike the like and comment counts, the share count is shown as its raw number without
     * formatting.
     */
    @SuppressLint("SetTextI18n")
    private fun shareCountHandle(record: PetUserFeedDetail) {
        if ((record.shareCount ?: 0L) > 0L) {
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<TextView>(R.id.tv_share_num).text = record.shareCount.toString()
        } else {
            mRootView.findViewById<View>(R.id.include_video_operation)
                .findViewById<TextView>(R.id.tv_share_num).text = "分享"
        }
    }

    /**
     * Sets the block type, with 3 as the default, the business id and the ad source on the text
     * view before setting its text. A post with no text hides the view.
     */
    private fun contentHandle(record: PetUserFeedDetail) {
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setBlockType(mBlockRoomData?.type ?: 3)
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
            .setBusinessId(mDetailData?.id)
            .setAdSource(mAdSource)

        record.content?.apply {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content)
                .setTextWitchTopic(this, record.topicList)
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility = View.VISIBLE
        }?:kotlin.run {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<ExpandCollpaseTextView>(R.id.tv_content).visibility = View.GONE

        }
    }

    /**
     * Prefixes the nickname with "@". A null nickname hides the view.
     */
    private fun nickNameHandle(record: PetUserFeedDetail) {
        record.nickname?.apply {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<TextView>(R.id.tv_nick_name).text = "@${this}"
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<TextView>(R.id.tv_nick_name).visibility = View.VISIBLE
        }?:kotlin.run {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<TextView>(R.id.tv_nick_name).visibility = View.GONE

        }

    }

    /**
     * Shows the cat house row only when the post names a house. That row's click opens the house
     * page.
     */
    private fun locationHandle(record: PetUserFeedDetail) {
        record.catHouseName?.apply {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<TextView>(R.id.tv_location_name).text = this
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<LinearLayout>(R.id.ll_location).visibility = View.VISIBLE

        }?:kotlin.run {
            mRootView.findViewById<View>(R.id.include_video_content)
                .findViewById<LinearLayout>(R.id.ll_location).visibility = View.GONE

        }


    }

    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first use.
     */
    val viewModel: PetBlockDynamicViewModel by lazy {
        ViewModelProvider(this).get(PetBlockDynamicViewModel::class.java)
    }
    private lateinit var loginObserver: IAccountService.Observer

    private var mDynamicHeight = 0 //动态View的高度

    /**
     * Counters of the bound post. setLikeStatus and commentDialogHandle change them locally so the
     * labels update without a fetch.
     */
    internal var mFeedDynamicData: UserFeedDynamicData? = null

    /** A like whose animation ended before the block had the post's counts. */
    private var likedWithoutCounts = false

    /**
     * The bound post. recycle clears it, and the share, like, comment and tracking code all read
     * it.
     */
    var mDetailData: PetUserFeedDetail? = null

    var mBlockRoomData: BlockRoomData? = null
    var isCommentClick: Boolean = false
    var isLikeClick: Boolean = false
    var isShareClick: Boolean = false

    /**
     * True while the user drags the seek bar.
     */
    var isTouchProgressBar: Boolean = false
    /**
     * Set once playback has started or failed, which tells onPause not to send the early-exit
     * report.
     */
    private var hasBuryUbt = false

    /**
     * Starts as true, so a block prepared before it is shown stays paused until onFragmentShow
     * runs.
     */
    internal var isHide = true

    /**
     * Runs each time the player reports ready. It sets the seek bar's max to the duration cast to
     * Int, then schedules a progress update.
     */
    private fun initProgressBar() {
        val totalDuration = player?.getDuration()?.toInt() ?: 0
        mRootView.findViewById<SeekBar>(R.id.seek_bar).max = totalDuration
        startPlayProgress()
    }

    /**
     * Launches one progress update on the IO dispatcher. playProgress itself moves back to Main
     * for the UI work.
     */
    private fun startPlayProgress() {
        lifecycleScope.launch(Dispatchers.IO) {
            playProgress()
        }
    }


    /**
     * Ensures the data source is set and prepared only once per view, so repeated binds of the
     * block do not reload the video. recycle resets it so a new view prepares again.
     */
    var hasSetUrl = false

    /**
     * With no videos it only hides the loading GIF. Otherwise it shows the first video's snapshot
     * as the cover, fills the video tracking info, creates the player if there is none, and
     * prepares the source once.
     */
    private fun initPlayVideo(record: PetUserFeedDetail) {
        if (record.videos == null || record.videos!!.isEmpty()) {
            Logger.debugWithTag("", "video--->没有视频数据")
            mRootView.findViewById<ImageView>(R.id.iv_loading).visibility = View.GONE
        } else {

            val blockVideoEntity = record.videos?.get(0)

            if (getContext() != null)
            {
                Glide.with(getContext())
                    .load(PetBlockUtils.appendVideoSnapshot(blockVideoEntity?.url))
                    .into(mRootView.findViewById<ImageView>(R.id.iv_cover))
            }

            mRootView.findViewById<View>(R.id.fl_progress).visibility = View.VISIBLE

            videoUbtInfo.url = blockVideoEntity?.url ?: ""
            videoUbtInfo.catHouseName = record.catHouseName ?: ""
            videoUbtInfo.catHouseId = record.catHouseId ?: ""

            videoUbtInfo.sourceName = "视频block"

            Logger.debugWithTag("视频缓存", "initplayvideo-获取到-" + blockVideoEntity?.url)
            if (player == null) {
                Logger.debugWithTag("视频缓存", "player创建-${blockVideoEntity?.url}")
                videoUbtInfo.playerCreateFlag = 1

                val params = PlayerParams()
                params.videoInfo = videoUbtInfo
                // Whether the player may cache video comes from an A/B config flag.
                params.cacheAllowed = PetAbConfigConstants.enabled
                player = PetExoPlayerImpl(mActivity, params)



                // The video loops and the player view's own controls are turned off, so the custom
                // gestures and seek bar are the only controls.
                player?.setLooping(true)
                mRootView.findViewById<PlayerView>(R.id.playerView).useController = false
                mRootView.findViewById<PlayerView>(R.id.playerView)
                    .player = player?.getPlayer()


                player?.setPlayListener(object : PetPlayListener {
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        Log.d("ec", "playbackState = $playbackState, playWhenReady=$playWhenReady")

                        // On ready with playWhenReady set, the loading GIF and cover are hidden,
                        // the report flag is set, and mStartPlayTime is stamped. initProgressBar
                        // runs on every ready, paused or not.
                        if (playbackState == PetPlayStatus.statusReady) {
                            if (playWhenReady) {
                                Logger.debugWithTag(
                                    "直播埋点",
                                    "隐藏loading--" + System.currentTimeMillis()
                                )
                                mRootView.findViewById<ImageView>(R.id.iv_loading).visibility =
                                    View.GONE
                                mRootView.findViewById<ImageView>(R.id.iv_cover).visibility =
                                    View.GONE

                                hasBuryUbt = true

                                // firstLoadPageFinish is called only for the current block at
                                // position 0 while tab position 1 is selected.
                                if (isCurrentBlockPosition() && currentTabPosition == 1 && position == 0) {
                                    firstLoadPageFinish()
                                }

                                mStartPlayTime = System.currentTimeMillis()
                            }
                            Logger.debugWithTag(
                                "block视频埋点",
                                "视频准备完成--" + System.currentTimeMillis()
                            )

                            initProgressBar()
                        } else if (playbackState == PetPlayStatus.statusEnded) {
                            Logger.debugWithTag(
                                "直播埋点",
                                "video-->视频结束了噢"
                            )
                        }
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        super.onPlayerError(error)
                        // Marks the report as handled so onPause does not send the early-exit
                        // report for a failed video.
                        hasBuryUbt = true
                    }

                })

            } else {
                Logger.debugWithTag(
                    "视频缓存",
                    "player 复用-" + blockVideoEntity?.url
                )
            }
            Log.d("ec", "pause hasSetUrl, $isHide, hasset = $hasSetUrl")
            if (!hasSetUrl) {
                hasSetUrl = true
                // The tracking info is attached before setDataSource. The prepare stamp is taken
                // right before prepare, so onPause's prepareDuration covers preparation only.
                player?.setUbtVideoInfo(videoUbtInfo)
                player?.setDataSource(blockVideoEntity?.url ?: "")
                videoUbtInfo.prepareStartTime = System.currentTimeMillis()
                player?.prepare()


                Logger.debugWithTag(
                    "block视频埋点",
                    "设置预加载时间信息--" + System.currentTimeMillis()
                )

                // A hidden block is prepared but paused, so only the visible block plays. A
                // visible block goes through playVideo, which hides the play icon.
                if (isHide) {
                    player?.pause()
                    Log.d("ec", "pause video111")
                } else {
                    playVideo()
                }
            }

        }

    }

    /**
     * Waits 100 ms on the caller's dispatcher, then runs the UI update on Main.
     */
    suspend fun playProgress() {
        delay(100L)
        withContext(Dispatchers.Main) {
            updatePlayProgressUi()
        }
    }

    private fun updatePlayProgressUi() {
    }

    private var mStartPlayTime = 0L

    private fun updateVideoTime(progress: Int) {
        // Milliseconds are turned into whole seconds by integer division. For example, 65,432
        // becomes 65. Without a player the total label receives null.
        val currentDurationShow = PetBlockUtils.formatDuration((progress / 1000).toLong())
        val totalDurationShow =
            player?.getDuration()?.let { PetBlockUtils.formatDuration(it / 1000) }

        mRootView.findViewById<TextView>(R.id.tv_current_time).text = currentDurationShow
        mRootView.findViewById<TextView>(R.id.tv_total_time).text = totalDurationShow
    }

    private fun setProgress(progress: Long) {
        // Progress is passed to the player's seekTo unchanged.
        player?.seekTo(progress)
    }

    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
        TODO("Not yet implemented")
    }

    override fun onFragmentHide() {
        super.onFragmentHide()


        // Hiding marks the block so the next initPlayVideo pauses after it prepares.
        isHide = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()

        // Clears the hidden mark, so the next first-time prepare starts playback.
        isHide = false
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        recycle()
    }

    /**
     * Releases the player and resets the playback and gesture state so a new view on the same
     * fragment starts fresh. It also unregisters the login observer and this fragment's event
     * listeners. mBlockRoomData and mFeedDynamicData are not cleared here.
     */
    private fun recycle() {
        mRootView.findViewById<View>(R.id.include_video_content)
            .findViewById<ExpandCollpaseTextView>(R.id.tv_content).recycle()
        accountService?.unregisterObserver(loginObserver)
        player?.release()
        mDetailData = null
        player = null
        hasSetUrl = false
        isTouchProgressBar = false
        currentProgress = null
        isLongClick = false
        isMove = false
        startX = 0f
        mSrcVideoHeight = 0

        eventCollection.removeByActionId(mActionId)


    }

    /**
     * Layout inflated for this block.
     */
    override fun getContentViewId(): Int {
        return R.layout.pet_block_video_fragment
    }

    /**
     * One tracking record per fragment. It is shared by the player params, setUbtVideoInfo and the
     * timing stamps set in onResume, onPause and initPlayVideo.
     */
    private val videoUbtInfo: PetVideoUbt.VideoInfo = PetVideoUbt.VideoInfo()

    companion object {

        // Creates the block with an empty arguments bundle. The data is assigned to mData on the
        // instance rather than stored in the arguments.
        fun newInstance(
            data: Map<String, Any>?
        ): PetBaseBlockFragment {
            val args = Bundle()
            val fragment = PetVideoBlockFragment()
            fragment.arguments = args
            fragment.mData = data
            return fragment
        }
    }

    /**
     * The view setup is done by the private initView called from onViewCreated, not in this
     * override.
     */
    override fun initView(mRootView: View, savedInstanceState: Bundle?) {
    }
}
