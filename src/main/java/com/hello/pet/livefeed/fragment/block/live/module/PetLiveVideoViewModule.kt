/*
 * Shows one room's live video inside a block and keeps its loading cover, controls and stream in
 * step with the player's callbacks. initView inflates the layout, may wrap it in a draggable
 * FloatLayout, and builds a PetLiveVideoPlayer; all later calls go through that player and do
 * nothing once it is null. Loading is shown with a GIF, a fade-in overlay and a snapshot of the
 * last frame in placeImageView. The player's error and size listeners hide the loading again or
 * trigger stream retries through changeLiveCamera and checkRoomStatus, and every retry path shares
 * one counter capped at four. Commands from sibling modules arrive in onReceiveNotifyData keyed by
 * dataType strings, and socket pushes arrive in resumeRefreshBlockData. The lifecycle callbacks
 * set isVisibleToUser and isDestroyView, which gate audio, popups and animator end actions.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetFeedBackCoinActivity
import com.hello.pet.livefeed.activity.PetSingleLiveActivity
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dialog.PetMonthRepayDialog
import com.hello.pet.livefeed.dialog.PetYearActiveDialogManager
import com.hello.pet.livefeed.fragment.block.PetLandLiveBlockFragment
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener
import com.hello.pet.livefeed.fragment.block.live.PetLivePlayerObserverNew
import com.hello.pet.livefeed.fragment.block.live.constants.PetLivePlayType
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.fragment.block.live.utils.PetViewUtils
import com.hello.pet.livefeed.fragment.block.presenter.PetLiveBlockPresenter
import com.hello.pet.livefeed.receiver.PetGlobalTCPController
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.media.live.PetMediaLiveDef
import com.hello.pet.media.live.PetMediaLivePlayer
import com.hello.pet.media.live.PetMediaLivePlayerObserver
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.alert.wukong.PetLandNavigationMonthCard2
import com.hello.pet.support.manager.PetEquityInviteShareManager
import com.hello.pet.support.ubt.PetBaseUbtInfo
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.petplayer.livevideo.service.IRegisterExtraInfo
import com.hello.petplayer.livevideo.view.PetLiveVideoView
import com.hello.petplayer.ubt.PetLiveUbt
import com.hello.petplayer.ubt.PetUbtUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.superluo.textbannerlibrary.PetLiveTextBannerView

import java.io.ByteArrayOutputStream
import java.io.Serializable

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.libpag.PAGImageView

import com.hello.pet.livefeed.dialog.PetYearActiveAniManager

/**
 * Open base for the room video: subclasses override fetchViewModuleType, and most branches test
 * it. A null type takes the cat-house paths, such as maintenance handling, empty-link retries and
 * the carousel. ANCHOR_TYPE takes the anchor paths, such as the avatar cover, the anchor stream
 * link and an immediate hide of the loading cover.
 */
open class PetLiveVideoViewModule constructor(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView), IPetPlayControl {
    protected var playerView: PetLiveVideoView? = null
    private var llLiveLoading: LinearLayout? = null
    private var ivLiveLoading: ImageView? = null
    protected var placeImageView: ImageView? = null
    /**
     * Built from fetchViewModuleType while the object is being constructed, so a null type gives
     * the literal prefix "null" and the same tag is copied into the player in initPlayControl.
     */
    internal var logTag: String = fetchViewModuleType() + "--mock视频"
    private var ivBatter: ImageView? = null
    protected var ivAudioControl: ImageView? = null
    private var tvBatterHint: TextView? = null
    private var doNotSpeakLottie: WebView? = null
    private var tbvBannerCountDistance: PetLiveTextBannerView? = null
    private var llMaintainLayout: LinearLayout? = null
    private var fullPlayView: ConstraintLayout? = null
    protected var petViewPlayType: PetLivePlayType? = null
    protected var playerControl: PetLiveVideoPlayer? = null
    private var stopPlayWhenPause = true
    private var hasSetDragTop = false
    private var isPause = false
    protected var isVisibleToUser = false
    /**
     * Both animators are checked in showLiveLoading: while either one is running, a new loading
     * request returns early.
     */
    private var tvBatterHintAnimator: AnimatorSet? = null
    private var llLiveLoadingAnimator: Animator? = null
    protected var isDestroyView = false
    /**
     * Tracks whether sound should be on; it is flipped by the audio button and set by
     * handleAudioMute, and its value decides which icon the button shows next.
     */
    protected var isAudioOpen = true
    private var placeImageAnimator: Animator? = null
    /**
     * Set true whenever the loading overlay is faded in, and cleared only when the crossfade in
     * hideLiveLoading finishes.
     */
    private var isShowLiveLoading = true
    /**
     * Shared retry counter for empty links, player errors, size-change type 4 and unavailable
     * stream responses. Each path retries only while the value is below 4, so a run of failures
     * stops after four attempts in total. Type 2 size changes and onVideoPlaying reset it to 0.
     */
    private var errorChangeCameraCount = 0
    /**
     * Last feed-lamp push saved by saveLightTCP; startWebViewAnim reads its lampText and
     * showLightModal reads its showTime.
     */
    var payWithLightModalData: BlockChatMessageItemData? = null
    /**
     * Replaced before every snapshot request so the player's snapshot listener runs the action of
     * the latest caller, such as showing the frame or starting a new link.
     */
    protected lateinit var snapshotCallBack: (Bitmap?) -> Unit
    /**
     * Set or cleared by the "translate_media_recorder" message; while it is set, the player
     * observer forwards every rendered video frame, audio frame and snapshot to it.
     */
    private var mediaRecorder: PetMediaRecorder? = null
    private val livePresenter: PetLiveBlockPresenter by lazy {
        PetLiveBlockPresenter()
    }
    protected var petDragViewGroup: FloatLayout? = null

    open fun fetchViewModuleType(): String? {
        return null
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_video_view_module_layout
    }

    override fun fetchModuleName(): String {
        return PetLiveVideoViewModule::class.java.simpleName
    }

    /**
     * 创建滑动view
     */
    protected open fun createDrawView(): FloatLayout? {
        // Returning null from an override skips the drag wrapper, and initView then adds the
        // layout straight into the container.
        return FloatLayout(context!!)
    }

    /**
     * Hook for subclasses to supply a different player; initPlayControl calls it once per view.
     */
    protected open fun createLivePlayer(context: Context): PetLiveVideoPlayer {
        return PetLiveVideoPlayer(context)
    }

    override fun initView() {
        // Inflated with attachToRoot false so the view can be placed inside the drag wrapper
        // instead of the container.
        val view = LayoutInflater.from(context).inflate(
            fetchContentViewLayoutId(),
            container,
            false
        )
        this.view = view
        petDragViewGroup = createDrawView()?.apply {
            addView(view)
            container.addView(this)
            enableSide(true)
            enableDrag(true)
            // Edge limits for dragging and snapping; the guardian page gets a smaller top limit
            // (74 instead of 102) and a larger bottom one (20 instead of 8).
            setFinalDragOffsets(80, 80, 80, 80)
            setLeftFinalOffset(8)
            setRightFinalOffset(8)
            if (isGuardLivePage == true) {//guardianLiving
                setBottomFinalOffset(20)
                setTopFinalOffset(74)
            } else {
                setBottomFinalOffset(8)
                setTopFinalOffset(102)
            }
            requestLayout()
            invalidate()
        }
        // Without a wrapper the bare layout still has to be attached, or nothing would show.
        if (petDragViewGroup == null) {
            container.addView(view)
        }
        tvBatterHint = view.findViewById(R.id.tv_batter_hint)
        playerView = view.findViewById(R.id.pet_txc_player_view)
        ivLiveLoading = view.findViewById(R.id.iv_pet_live_loading)
        llLiveLoading = view.findViewById(R.id.ll_pet_live_loading)
        placeImageView = view.findViewById(R.id.iv_pet_live_snapshot)
        ivBatter = view.findViewById(R.id.iv_batter)
        ivAudioControl = view.findViewById(R.id.iv_audio_control)
        doNotSpeakLottie =
            view.findViewById(R.id.do_not_speak_lottie)
        tbvBannerCountDistance =
            view.findViewById(R.id.tbv_banner_count_distance)
        // The distance banner starts hidden; refresh messages, handleMaintainStatus or the
        // intimacy message make it visible later.
        tbvBannerCountDistance?.gone()
        llMaintainLayout = view.findViewById(R.id.ll_maintain_layout)
        fullPlayView = view.findViewById(R.id.full_play_view)
        // initPlayListener applies the observer to the player created here, so the two calls must
        // stay in this order.
        initPlayControl()
        initPlayListener()
        // A room in maintenance starts without a loading cover, because handleMaintainStatus shows
        // the maintenance layout for it instead.
        if (fetchCurrentBlockData()?.fetchIsOperateStatus() != true) {
            showLiveLoading()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills the player's UBT record with the room identity before play events are reported.
        fetchCurrentBlockData()?.let {
            fetchPlayControl()?.getUbtLiveInfo()?.apply {
                catHouseName = it.catHouseName
                eventType = PetLiveUbt.TYPE_LIVE
                catHouseId = it.catHouseId
                action = "play"
                playType = 1
                productor = playerControl?.getProductor()
            }
        }

        ivBatter?.clickWithTrigger {
            livePresenter.showLowPowerDialog(context)
        }

        // Each tap toggles the sound. Muting passes true to updatePlaying and unmuting passes
        // false, and the icon is swapped to match the new state.
        ivAudioControl?.clickWithTrigger {
            if (isAudioOpen) {
                isAudioOpen = false
                playerControl?.pauseAudio()
                ivAudioControl?.setImageResource(R.drawable.pet_live_audio_slice_icon)
                blockDataService?.updatePlaying(true) { }
            } else {
                isAudioOpen = true
                playerControl?.resumeAudio()
                ivAudioControl?.setImageResource(R.drawable.pet_live_audio_white_icon)
                blockDataService?.updatePlaying(false) { }
            }
        }
    }

    /**
     * Hides every overlay control, for the window styles where only video is shown.
     */
    protected open fun changeStyleHideView() {
        ivBatter?.gone()
        ivAudioControl?.gone()
        ivLiveLoading?.gone()
        llMaintainLayout?.gone()
        tbvBannerCountDistance?.gone()
    }

    /**
     * Shows the audio button when the player reports position 1 and the battery icon otherwise,
     * and brings back the banner.
     */
    protected open fun changeHalfShowView() {
        if (fetchPlayControl()?.getCurrentPosition() == 1) {
            ivAudioControl?.visible()
        } else {
            ivBatter?.visible()
        }
        tbvBannerCountDistance?.visible()
    }

    /**
     * Sets isHideLoading false before any early return, so a later hideLiveLoading is not blocked
     * even when this call returns without showing anything.
     */
    protected open fun showLiveLoading(isSnapshot: Boolean? = true) {
        if (context == null) return
        isHideLoading = false
        if (llLiveLoadingAnimator?.isRunning == true || tvBatterHintAnimator?.isRunning == true) {
            return
        }
        Logger.debugWithTag(logTag, "展示加载中动画live")
        Logger.debugWithTag(
            logTag,
            "展示加载中动画live---$isSnapshot-${fetchPlayControl()?.isPlaying() == true}-${placeImageView?.visibility == View.GONE}--"
        )

        // Ending an unfinished hide crossfade runs its end listener, which sets placeImageView and
        // llLiveLoading to GONE; the snapshot check below then treats the cover as absent.
        hideLoadingAnimatorSet?.end()
        //截屏
        if (isSnapshot == true && fetchPlayControl()?.isPlaying() == true) {
            if (placeImageView?.visibility == View.GONE) {
                snapshotCallBack = { bitmap ->
                    setLastFrameBitmap(bitmap)
                    Logger.debugWithTag(logTag, "showLiveLoading 截屏" + (bitmap != null))
                }
                fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
                playerControl?.snapshot()
            }
        }

        // Outside the small floating window the GIF spinner is shown, and the anchor module also
        // covers the video with the room avatar. In the small window there is no spinner, and a
        // cover is shown only when nothing is playing: the cat-house cover image for the null type
        // and the avatar for other types.
        if (petViewPlayType != PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            llLiveLoading?.visibility = View.VISIBLE
            ivLiveLoading?.visibility = View.VISIBLE
            Glide.with(context).load(R.drawable.pet_live_loading_icon).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLiveLoading)

            if (fetchViewModuleType() == ANCHOR_TYPE) {
                Logger.debugWithTag(logTag, " 主播的大窗，封面替代")
                Glide.with(context).load(fetchCurrentBlockData()?.tcpAnchorData?.roomAvatar ?: "")
                    .into(placeImageView)
                placeImageView?.visible()
            }
        } else {
            if (fetchPlayControl()?.isPlaying() != true) {
                if (fetchViewModuleType() == null) {
                    Logger.debugWithTag(logTag, "猫屋的直播小窗封面替代")
                    val placeholderUrl = fetchCurrentBlockData()?.catHouseDetail?.coverImage ?: ""
                    Glide.with(context).load(placeholderUrl)
                        .into(placeImageView)
                    placeImageView?.visible()
                } else {
                    Logger.debugWithTag(logTag, " 主播的小窗，封面替代")
                    Glide.with(context).load(fetchCurrentBlockData()?.tcpAnchorData?.roomAvatar ?: "")
                        .into(placeImageView)
                    placeImageView?.visible()
                }

            }
        }
        // Any previous fade is cancelled first so two alpha animators never fight over
        // llLiveLoading; the new one fades it in from 0 to 1 over 1000 ms.
        llLiveLoadingAnimator?.cancel()
        llLiveLoadingAnimator = ObjectAnimator.ofFloat(llLiveLoading, "alpha", 0.0f, 1.0F)
            .setDuration(1000).apply {
                start()
            }
        isShowLiveLoading = true
    }


    /**
     * Starts the given stream and returns the player's code for it, or 2 when nothing was started.
     * The default argument reads the block's link at call time. Record fields are updated first so
     * that error reports carry the link being tried.
     */
    internal fun startPlayLive(streamLink: String? = fetchCurrentBlockData()?.streamLink): Int? {
        fetchPlayControl()?.getUbtLiveInfo()?.apply {
            this.streamLink = streamLink
            this.onlineNum = fetchCurrentBlockData()?.onlineNum ?: 0
            this.startTime = System.currentTimeMillis()
            this.requestTime = System.currentTimeMillis()
            this.streamIndex = fetchCurrentBlockData()?.streamIndex?.toString() ?: ""
        }
        Log.d("pet", "start play live = ${streamLink?.replace("http", "")}")
        //检查房间状态
        if (fetchCurrentBlockData()?.fetchIsOperateStatus() == true && fetchViewModuleType() == null) {
            return 2
        }
        var playCode: Int? = null
        // An empty link for the cat-house module is reported as an error and triggers a fresh room
        // check. A successful check replays with the returned link, and a failed one falls back to
        // changeLiveCamera. With the counter at 3 one more try is made; at 4 the method just
        // returns 2.
        if (TextUtils.isEmpty(streamLink) && fetchViewModuleType() == null) {
            fetchPlayControl()?.getUbtLiveInfo()?.apply {
                eventType = PetLiveUbt.TYPE_ERROR
                errorMsg = "直播地址空"
                catHouseName = fetchCurrentBlockData()?.catHouseName
                catHouseId = fetchCurrentBlockData()?.catHouseId
            }
            //重新请求直播地址
            if (errorChangeCameraCount < 4) {
                errorChangeCameraCount++
                if ((fetchViewModuleType() != ANCHOR_TYPE)) {
                    blockDataService?.checkRoomStatus(
                        fetchCurrentBlockData(),
                        if (!isVisibleToUser) 1 else 0
                    ) { isSuccess, link, _, _ ->
                        if (isSuccess) {
                            startPlayLive(link)
                        } else {
                            changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                        }
                    }
                    PetLiveUbt.reportLiveInfo(fetchPlayControl()?.getUbtLiveInfo())
                }
            }
            return 2
        }
        // The anchor module prefers the anchor stream link and link type from the socket data, and
        // falls back to the argument when no anchor link is set.
        if (fetchViewModuleType() == ANCHOR_TYPE) {
            playCode = fetchPlayControl()?.getPlayerCode(
                fetchCurrentBlockData()?.tcpAnchorData?.streamLink ?: streamLink,
                fetchCurrentBlockData()?.tcpAnchorData?.streamLinkType
            )
        } else {
            playCode =
                fetchPlayControl()?.getPlayerCode(
                    streamLink,
                    fetchCurrentBlockData()?.streamLinkType
                )
        }
        Logger.debugWithTag(
            logTag,
            "${fetchCurrentBlockData()?.catHouseName}- 摄像头index:${fetchCurrentBlockData()?.streamIndex}-startPlayLive---播放结果-类型--${fetchCurrentBlockData()?.streamLinkType}"
        )
        return playCode
    }


    /**
     * Switches between the audio button for live video and the battery icon for replay, after the
     * player reports a size change. The small floating window shows neither.
     */
    private fun showAudioOrBatterView(isLive: Boolean, changeType: Int?) {
        Logger.debugWithTag(
            logTag,
            "showAudioOrBatterView---是否直播：${isLive}---切换类型:${changeType}"
        )
        if (context == null) return
        if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) return
        if (isLive) {
            //直播，由小播转为直播
            if (changeType == 3) {
                tvBatterHint?.postDelayed({
                    ivBatter?.visibility = View.GONE
                    ivAudioControl?.visibility = View.VISIBLE
                }, 1400)
            } else {
                //普通播放
                ivBatter?.visibility = View.GONE
                ivAudioControl?.visibility = View.VISIBLE
            }
        } else {
            //回放
            val hasShowBatterHint = SPHandle.getDefault(context)
                .getBoolean("sp_pet_batter_mock_hint")
            if (hasShowBatterHint) {
                tvBatterHint?.visibility = View.GONE
            } else {
                SPHandle.getDefault(context).putBoolean2("sp_pet_batter_mock_hint", true)
            }
            ivAudioControl?.visibility = View.GONE
            if (petViewPlayType != PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
                Logger.debugWithTag("电池图标", "窗口类型---${petViewPlayType}")
                ivBatter?.visibility = View.VISIBLE
            }
            //是否显示提示
            if (!hasShowBatterHint && changeType == -1) {
                tvBatterHint?.text = "已进入省电模式"
                showBatterTextViewAnimator(0) {}
            }
        }
    }


    /**
     * Stops any recording through a sibling module first, then asks for the room's stream link and
     * plays it. The play either keeps the last frame on screen or starts directly.
     */
    private fun changeLiveCamera(fromSource: Int? = 1, isCLickBtn: Boolean? = false) {
        val moduleData = PetModuleData()
        moduleData.dataType = "stop_record_video"
        notifyData(moduleData)
        blockDataService?.apply {
            requestStreamLink(fetchCurrentBlockData()?.catHouseId ?: "", fromSource) { isSuccess, catHouseLiveStreamResponse ->
                if (isSuccess) {
                    // When the stream is reported unavailable, a new request is made with the same
                    // source while retries remain.
                    if (catHouseLiveStreamResponse?.available == false) {
                        Logger.debugWithTag(
                            "切换视角",
                            "处理切换问题--${catHouseLiveStreamResponse?.available}"
                        )
                        if (errorChangeCameraCount < 4) {
                            errorChangeCameraCount++
                            changeLiveCamera(fromSource)
                        }
                        return@requestStreamLink
                    }
                    // The status code for the new link type decides whether the frame is kept:
                    // codes 1, 3 and 4 while playing go through changeLink. Anything else, or a
                    // stopped player, plays immediately.
                    val playCode = fetchPlayControl()?.getStatusCode(catHouseLiveStreamResponse?.streamLinkType)
                    Logger.debugWithTag(logTag, "切换视角--切换流类型--$playCode")
                    // Moves the player to the block's camera index before the new link is started.
                    fetchPlayControl()?.seekTo(fetchCurrentBlockData()?.streamIndex)
                    val streamLink = catHouseLiveStreamResponse?.streamLink ?: ""
                    //切换后直播则保留画面
                    if (playCode in setOf(1, 3, 4)
                        && fetchPlayControl()?.isPlaying() == true
                    ) {
                        Logger.debugWithTag(logTag, "切换视角回调保留截图功能调用")
                        changeLink(streamLink)
                    } else {
                        //非直播，直接播放
                        startPlayLive(streamLink)
                        Logger.debugWithTag(
                            "直播信息",
                            "切换视角回调---不保留直接播放--切换流结果-${fetchCurrentBlockData()?.catHouseName}---${catHouseLiveStreamResponse}"
                        )
                    }
                    //灯牌标签入口切换摄像头
                    if (catHouseLiveStreamResponse?.view == "front" && isCLickBtn == true && isFeedLightTCP) {
                        if ((mRootView.findViewById<ImageView?>(R.id.pet_tou_wei_guid_img)?.visibility != View.VISIBLE) && isPaySuccess != true) {
                            showLightModal()
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the old picture on screen during a link switch. It shows loading without its own
     * snapshot, then snapshots the current frame; the callback shows that frame and starts the new
     * link 100 ms later. The start is posted through placeImageView, so without that view the new
     * link is never started from here.
     */
    internal fun changeLink(streamLink: String?) {
        showLiveLoading(false)
        snapshotCallBack = { bitmap ->
            setLastFrameBitmap(bitmap)
            placeImageView?.postDelayed({
                // A null link becomes an empty string, which startPlayLive handles as a missing
                // link for the cat-house module and so triggers its retry.
                startPlayLive(streamLink ?: "")
            }, 100)
            Logger.debugWithTag(
                logTag,
                "截图保存成功，启动播放--直播---切换流结果-${fetchCurrentBlockData()?.catHouseName}---${streamLink}"
            )
        }
        fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
        playerControl?.snapshot()
    }


    /**
     * Lets subclasses freeze the current frame as a cover; nothing happens unless the player is
     * playing.
     */
    protected fun captureLastBitmap() {
        if (fetchPlayControl()?.isPlaying() == true) {
            snapshotCallBack = { bitmap ->
                setLastFrameBitmap(bitmap)
            }
            fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
            playerControl?.snapshot()
        }
    }

    /**
     * Re-encodes the frame as JPEG at quality 80 and hands the bytes to Glide, skipping the load
     * once the activity is destroyed. The overlay is made visible and fully opaque even for a null
     * bitmap, so any earlier cover image stays on screen.
     */
    protected fun setLastFrameBitmap(copyBitmap: Bitmap?) {
        Logger.debugWithTag(logTag, "截图是否不为空---${copyBitmap != null}")
        if (copyBitmap != null) {
            placeImageView?.visibility = View.VISIBLE
            val baos = ByteArrayOutputStream()
            copyBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos)
            if (context != null && !isActivityDestroy) {
                Glide.with(context)
                    .load(baos.toByteArray())
                    .asBitmap()
                    .dontAnimate()
                    .into(placeImageView)
            }
        }
        placeImageView?.visibility = View.VISIBLE
        placeImageView?.alpha = 1.0f
    }

    /**
     * Applies the room's maintenance flag to the view. In maintenance, and when not in the small
     * cat style, it shows the maintenance layout and the cover image, hides the audio button and
     * banner, and stops the player. Otherwise it hides that layout, restores the controls for the
     * window type, and restarts playback if the block is visible but not playing.
     */
    private fun handleMaintainStatus() {
        Logger.debugWithTag(
            "运维",
            "猫屋状态---${fetchCurrentBlockData()?.fetchIsOperateStatus()}----${fetchCurrentBlockData()?.catHouseDetail?.operationShow}"
        )
        if (context == null) return
        if (fetchCurrentBlockData()?.fetchIsOperateStatus() == true && isCatSmallWindowStyle != true) {
            ivLiveLoading?.visibility = View.GONE
            llMaintainLayout?.visibility = View.VISIBLE
            if (!fetchCurrentBlockData()?.catHouseDetail?.coverImage.isNullOrEmpty()) {
                Glide.with(context).load(fetchCurrentBlockData()?.catHouseDetail?.coverImage ?: "")
                    .into(placeImageView)
                placeImageView?.visibility = View.VISIBLE
            }
            ivAudioControl?.visibility = View.GONE
            tbvBannerCountDistance?.visibility = View.GONE
            Logger.debugWithTag(logTag, "运维中停止直播")
            fetchPlayControl()?.stop()
        } else {
            llMaintainLayout?.visibility = View.GONE
            if (petViewPlayType == PetLivePlayType.HALF_WINDOW_TYPE) {
                ivAudioControl?.visibility = View.VISIBLE
                tbvBannerCountDistance?.visibility = View.VISIBLE
            }
            // The banner stays hidden while the intimacy status is shown or the small cat style is
            // active.
            if (!showIntimacy) {
                if (isCatSmallWindowStyle != true)
                    tbvBannerCountDistance?.visibility = View.VISIBLE
            }
            if (fetchPlayControl()?.isPlaying() != true && isVisibleToUser) {
                showLiveLoading()
                Logger.debugWithTag(logTag, "非运维中猫屋播放直播---")
                startPlayLive()
            }
        }
    }

    /**
     * Sound is off when the room is flagged muted or the saved mute preference is set. When
     * neither holds, isAudioOpen becomes true, but audio is resumed only if no landscape fragment
     * is running, the block is visible and the small cat style is off. The icon follows
     * isAudioOpen either way.
     */
    private fun handleAudioMute(blockRoomData: BlockRoomData?) {
        val isMuted =
            blockRoomData?.catHouseDetail?.liteInfo?.isMuted == true
        if (isMuted || SPHandle.getDefault(context).getBoolean("pet_live_audio_mute_key")) {
            ivAudioControl?.setImageResource(R.drawable.pet_live_audio_slice_icon)
            playerControl?.pauseAudio()
            isAudioOpen = false
        } else {
            isAudioOpen = true
            if (!PetLandLiveBlockFragment.isLandFragmentRunning() && isVisibleToUser && isCatSmallWindowStyle != true) {
                playerControl?.resumeAudio()
            }
            ivAudioControl?.setImageResource(R.drawable.pet_live_audio_white_icon)
        }
    }

    /**
     * Shows the do-not-speak lamp animation as a transparent, rotated web page with JavaScript on.
     * The page comes from the saved push's lampText when that value passes isWebUrl, and otherwise
     * from the built-in address. An exposure event is tracked each time.
     */
    private fun startWebViewAnim() {
        if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            return
        }
        doNotSpeakLottie?.visibility = View.VISIBLE
        doNotSpeakLottie?.webViewClient = WebViewClient()
        doNotSpeakLottie?.isHorizontalScrollBarEnabled = false//水平不显示
        doNotSpeakLottie?.isVerticalScrollBarEnabled = false
        val webSettings = doNotSpeakLottie?.settings
        webSettings?.javaScriptEnabled = true

        doNotSpeakLottie?.setBackgroundColor(0);
        doNotSpeakLottie?.rotation = 10f
        doNotSpeakLottie?.getBackground()?.setAlpha(0);

        var lightAni = "https://resource.example/lamp_view_do_not_speak.html"

        val modalDetailData = payWithLightModalData?.modalDetailData

        if (payWithLightModalData != null && modalDetailData != null) {
            if (modalDetailData.containsKey("lampText")) {
                modalDetailData.get("lampText")?.let {
                    val lampUrl = it.toString()
                    if (isWebUrl(lampUrl)) {
                        lightAni = lampUrl
                    }
                }
            }
        }
        doNotSpeakLottie?.loadUrl(lightAni)
        feedLightExposeUbt()

    }

    /**
     * Accepts only http or https, in any letter case, with a non-empty host; plain text has no
     * scheme and returns false.
     */
    private fun isWebUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme ?: return false
        return (scheme.equals("https", true) || scheme.equals("http", true)) &&
            !uri.host.isNullOrEmpty()
    }

    /**
     * Runs the hint text through a fade in of 300 ms, a 2000 ms hold at full alpha and a fade out
     * of 500 ms, so it is on screen for about 2.8 s after startTime. At the end it is hidden and
     * the callback runs, unless the view was destroyed.
     */
    private fun showBatterTextViewAnimator(startTime: Long, callBack: () -> Unit) {
        if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
            return
        }
        // Ending the previous set first runs its end listener, which hides the hint and fires the
        // earlier callback; the new run then sets alpha and visibility again.
        tvBatterHintAnimator?.apply {
            end()
            cancel()
        }
        tvBatterHint?.alpha = 0.0f
        tvBatterHint?.visibility = View.VISIBLE
        val showBatterTextView =
            ObjectAnimator.ofFloat(tvBatterHint, "alpha", 0.0f, 1.0F).setDuration(300)
        val hideBatterTextViewFake =
            ObjectAnimator.ofFloat(tvBatterHint, "alpha", 1.0f, 1.0F).setDuration(2000)
        val hideBatterTextView =
            ObjectAnimator.ofFloat(tvBatterHint, "alpha", 1.0f, 0.0F).setDuration(500)
        tvBatterHintAnimator = AnimatorSet().apply {
            playSequentially(showBatterTextView, hideBatterTextViewFake, hideBatterTextView)

            addListener(object : PetAnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    if (isDestroyView) return
                    tvBatterHint?.visibility = View.GONE
                    callBack()
                }
            })
            startDelay = startTime
            start()
        }
    }

    protected open fun initPlayControl() {
        // The player gets its properties, render view and cache parameters before any listener is
        // attached; the render view is required here.
        playerControl = createLivePlayer(context!!).apply {
            logTag = fetchViewModuleType() + "--mock视频"
            setProperty("kV2ClearLastImage", false)
            setProperty(
                "playerName",
                fetchCurrentBlockData()?.catHouseName
            )
            this.setRenderView(playerView!!)
            this.setCacheParams(1f, 1f)
        }

        fetchPlayControl()?.apply {
            // The loading flag from the player decides the direction. True shows the loading
            // cover. False hides it with the reported code and tells the other modules that the
            // first page load finished.
            setErrorListener { isLoading, code ->
                if (isLoading == true) {
                    showLiveLoading()
                } else {
                    hideLiveLoading(code)
                    val moduleData = PetModuleData()
                    moduleData.dataType = "firstLoadPageFinish"
                    this@PetLiveVideoViewModule.notifyData(moduleData)
                }
            }

            // Gives the player the room's name and id for its reports; reporting is allowed only
            // while this block is the current position.
            registerExtraInfo(object : IRegisterExtraInfo {
                override fun getIdentityName(): String? {
                    return fetchCurrentBlockData()?.catHouseName
                }

                override fun getIdentityId(): String? {
                    return fetchCurrentBlockData()?.catHouseId
                }

                override fun isAllowBuryUbt(): Boolean? {
                    return isCurrentBlockPosition()
                }

            })
            play()
            // Size-change types: 1 means live and 2 means replay, and both switch the audio or
            // battery control for the cat-house module. Type 2 also clears the retry counter and
            // announces a successful load. Type 4 asks for another camera while retries remain.
            this.setSizeChangeListener { type, changeType ->
                when (type) {
                    1 -> {
                        if (fetchViewModuleType() == null) {
                            showAudioOrBatterView(true, changeType)
                        }
                    }
                    2 -> {
                        if (fetchViewModuleType() == null) {
                            showAudioOrBatterView(false, changeType)
                        }
                        errorChangeCameraCount = 0
                        val moduleData = PetModuleData()
                        moduleData.dataType = "live_video_load_success"
                        this@PetLiveVideoViewModule.notifyData(moduleData)
                    }
                    4 -> {
                        if (errorChangeCameraCount < 4) {
                            errorChangeCameraCount++
                            changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                        }
                    }
                }
            }
        }
        Log.d("player", "media player productor = ${playerControl?.getProductor()}")
    }

    private fun fetchMediaRecord(): PetMediaRecorder? {
        return mediaRecorder
    }

    /**
     * Wraps a player observer in PetLivePlayerObserverNew for the current block and installs the
     * wrapped observer on the player.
     */
    protected open fun initPlayListener() {
        playerControl?.apply {
            setObserver(PetLivePlayerObserverNew(fetchCurrentBlockData(), object : PetMediaLivePlayerObserver() {
                override fun onError(
                    livePlayer: PetMediaLivePlayer?,
                    code: Int,
                    msg: String?,
                    extraInfo: Bundle?
                ) {
                    Logger.debugWithTag(
                        logTag,
                        "media player error $livePlayer, code $code, msg = $msg, extrainfo $extraInfo"
                    )

                    // Every player error takes one slot of the shared counter, including errors in
                    // the anchor module, but only non-anchor modules switch camera.
                    if (errorChangeCameraCount >= 4) return
                    errorChangeCameraCount++
                    if ((fetchViewModuleType() != ANCHOR_TYPE)) {
                        changeLiveCamera(if (!isVisibleToUser) 1 else 0)
                    }
                }

                override fun onVideoPlaying(
                    player: PetMediaLivePlayer?,
                    firstPlay: Boolean,
                    extraInfo: Bundle?
                ) {
                    // A playing callback clears the retry budget and sets isVideoPlay, which
                    // showLightModal needs; only the first play announces the load success.
                    errorChangeCameraCount = 0
                    isVideoPlay = true
                    Logger.debugWithTag(this@PetLiveVideoViewModule.logTag, "直播播放中-----")
                    if (firstPlay) {
                        val moduleData = PetModuleData()
                        moduleData.dataType = "live_video_load_success"
                        this@PetLiveVideoViewModule.notifyData(moduleData)
                    }
                }

                override fun onRenderVideoFrame(player: PetMediaLivePlayer?, frame: PetMediaLiveDef.PetLiveVideoFrame?) {
                    if (frame != null) {
                        Logger.debugWithTag("录制对象","onRenderVideoFrame--${fetchMediaRecord()}")
                        // Each rendered frame is passed on with its raw data and size while a
                        // recorder is set; with no recorder the call is skipped by the null-safe
                        // access.
                        fetchMediaRecord()?.onPreviewFrame(
                            4,
                            frame.data,
                            frame.width,
                            frame.height)
                    }
                    super.onRenderVideoFrame(player, frame)
                }

                override fun onPlayoutAudioFrame(player: PetMediaLivePlayer?, frame: PetMediaLiveDef.PetLiveAudioFrame?) {
                    super.onPlayoutAudioFrame(player, frame)

                    frame?.data?.let {
                        Logger.debugWithTag("录制对象", "onPlayoutAudioFrame--${fetchMediaRecord()}")
                        fetchMediaRecord()?.onAudioData(it, it.size)
                    }
                }

                // Snapshot results also go to the recorder; the cover snapshot itself is handled
                // through the listener set with setSnapshotListener.
                override fun onSnapshotComplete(player: PetMediaLivePlayer?, image: Bitmap?) {
                    super.onSnapshotComplete(player, image)
                    Logger.debugWithTag("录制对象","onSnapshotComplete--${fetchMediaRecord()}")
                    fetchMediaRecord()?.onSnapshotComplete(image)
                }
            }).playerObserver)
        }
    }


    /**
     * Removes the loading cover. The anchor module drops everything at once. Other modules return
     * early when nothing is visible or a hide is already in progress. Change type 3 crossfades the
     * spinner and cover out together over 1400 ms. Any other type removes them at once.
     */
    protected open fun hideLiveLoading(changeType: Int? = -1) {
        Logger.debugWithTag(logTag, "hideLiveLoading--isHideLoading 调用hideLiveLoading-$changeType")
        if (fetchViewModuleType() == ANCHOR_TYPE) {
            hideLoadingAnimatorSet?.end()
            llLiveLoading?.gone()
            placeImageView?.gone()
            ivLiveLoading?.gone()
            isHideLoading = true
            return
        }
        if (llLiveLoading?.visibility != View.VISIBLE && placeImageView?.visibility != View.VISIBLE) {
            return
        }
        if (isHideLoading) {
            Logger.debugWithTag(
                logTag,
                "hideLiveLoading--isHideLoading =true-" + fetchCurrentBlockData()?.catHouseName
            )
            return
        }
        if (changeType == 3) {
            Logger.debugWithTag(
                logTag,
                "hideLiveLoading--VIDEO_TO_LIVE_TYPE-" + fetchCurrentBlockData()?.catHouseName
            )
            // Marks the hide as running before the animation, so repeated callbacks during the
            // 1400 ms return early; the end listener clears the mark.
            isHideLoading = true
            llLiveLoadingAnimator?.cancel()
            hideLoadingAnimatorSet?.cancel()
            // Both views are reset to full alpha first, so the fade always starts from 1 even if a
            // fade-in was cut off.
            llLiveLoading?.alpha = 1.0f
            placeImageView?.alpha = 1.0f
            //新增动画,上面横线view 隐藏,loading图标隐藏
            val animatorLoading =
                ObjectAnimator.ofFloat(llLiveLoading, "alpha", 1.0f, 0.0F).setDuration(1400)
            val animatorPlace =
                ObjectAnimator.ofFloat(placeImageView, "alpha", 1.0f, 0.0F).setDuration(1400)
            hideLoadingAnimatorSet = AnimatorSet().apply {
                playTogether(animatorLoading, animatorPlace)
                addListener(object : PetAnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Once the view is destroyed, the end callback leaves the views untouched;
                        // onDestroyView sets the flag before it cancels this set.
                        if (isDestroyView) return
                        Logger.debugWithTag(
                            this@PetLiveVideoViewModule.logTag,
                            "----动画结束--placeImageView 隐藏"
                        )
                        placeImageView?.visibility = View.GONE
                        llLiveLoading?.visibility = View.GONE
                        isShowLiveLoading = false
                        isHideLoading = false
                    }
                })
                duration = 1400
                start()
            }
        } else {
            Logger.debugWithTag(
                logTag,
                "hideLiveLoading-placeImageView 隐藏--" + fetchCurrentBlockData()?.catHouseName
            )
            placeImageView?.visibility = View.GONE
            llLiveLoading?.visibility = View.GONE
        }

    }

    override fun fetchPlayControl(): PetLiveVideoPlayer? {
        return playerControl
    }

    protected open fun addSmallFullWindowLayout() {
        if (fetchViewModuleType() == null) {
            fullPlayView?.setBackgroundResource(R.drawable.pet_live_small_window_black_all_radiu_bg)
        } else {
            PetViewUtils.setRoundCorner(fullPlayView, 6f)
        }
    }

    protected open fun hideSmallFullWindowLayout() {

    }

    /**
     * Window-style messages are handled by every module. After that, a module with a type only
     * reacts to messages targeted at that type, while the null-type module reacts to all of them.
     * For example, an anchor module skips a message whose target flag is null.
     */
    override fun onReceiveNotifyData(moduleData: PetModuleData) {
        super.onReceiveNotifyData(moduleData)
        if (context == null || isActivityDestroy) return
        if (moduleData.dataType == "subscribe_bottom_value") {

        }
        // A small-window request makes the anchor video small and returns the cat-house video to
        // the half window.
        if (moduleData.dataType == "change_anchor_live_small_full_window") {
            if (fetchViewModuleType() == ANCHOR_TYPE) {
                changeStyleHideView()
                addSmallFullWindowLayout()
                petViewPlayType = PetLivePlayType.SMALL_FULL_WINDOW_TYPE
            } else if (fetchViewModuleType() == null) {
                changeHalfShowView()
                hideSmallFullWindowLayout()
                petViewPlayType = PetLivePlayType.HALF_WINDOW_TYPE
            }
        }
        // A big-window request makes the anchor video full and shrinks the cat-house video into
        // the small floating window. On the guardian page the top limit of that window becomes 60.
        if (moduleData.dataType == "change_anchor_live_big_full_window") {
            if (fetchViewModuleType() == ANCHOR_TYPE) {
                changeStyleHideView()
                hideSmallFullWindowLayout()
                petViewPlayType = PetLivePlayType.FULL_WINDOW_TYPE
            } else if (fetchViewModuleType() == null) {
                changeStyleHideView()
                addSmallFullWindowLayout()
                petViewPlayType = PetLivePlayType.SMALL_FULL_WINDOW_TYPE
                if (isGuardLivePage == true) {
                    petDragViewGroup?.setTopFinalOffset(60)
                    petDragViewGroup?.requestLayout()
                    petDragViewGroup?.invalidate()
                }
            }
            if (llMaintainLayout?.isVisible() == true) {
                llMaintainLayout?.gone()
            }
        }

        if (fetchViewModuleType() != null && fetchViewModuleType() != moduleData.targetViewModuleFlag) return

        // Room data refreshes the carousel, the mute state and the maintenance state in that
        // order; handleMaintainStatus may also restart playback.
        if (moduleData.dataType == "refresh_subscribe_view_data") {
            Logger.debugWithTag("轮播", "--${fetchCurrentBlockData()?.catHouseName}--REFRESH_SUBSCRIBE_VIEW_DATA--刷新----")
            //显示轮播
            livePresenter.showCarousel(
                context,
                tbvBannerCountDistance,
                moduleData.data as BlockRoomData?,
                isVisibleToUser
            )
            if (isCatSmallWindowStyle == true) {
                tbvBannerCountDistance?.gone()
            }
            handleAudioMute(moduleData.data as BlockRoomData?);
            handleMaintainStatus()
        } else if (moduleData.dataType == "changeLiveCamera") {
            // Missing keys pass null, not the parameter defaults; a null click flag counts as not
            // clicked.
            changeLiveCamera(
                moduleData.extraData?.get("fromSource") as Int?,
                moduleData.extraData?.get("isCLickBtn") as Boolean?
            )
        } else if (moduleData.dataType == "hide_light_anim") {
            doNotSpeakLottie?.visibility = View.GONE
        } else if (moduleData.dataType == "startWebViewAnim") {
            startWebViewAnim()
        } else if (moduleData.dataType == "live_video_pre_load_live") {
            preLoadLive()
        } else if (moduleData.dataType == "translate_media_recorder") {
            // Setting null here stops the forwarding of frames to the recorder.
            mediaRecorder = moduleData.data as PetMediaRecorder?
            Logger.debugWithTag("录制对象","设置的对象录制--${fetchMediaRecord()}")
        } else if (moduleData.dataType == "light_pay_success") {
            isPaySuccess = true
        } else if (moduleData.dataType == "show_intimacy_status") {
            // When the intimacy status is shown the banner is hidden; when it is cleared the
            // banner returns unless the small cat style is active.
            showIntimacy = moduleData.extraData?.get("show_intimacy") as Boolean
            if (showIntimacy) {
                tbvBannerCountDistance?.visibility = View.GONE
            } else {
                if (isCatSmallWindowStyle != true) {
                    tbvBannerCountDistance?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * While true, the distance banner is kept hidden by handleMaintainStatus.
     */
    private var showIntimacy = false

    /**
     * Writes the new count into every carousel item tagged 1. The loop also visits index
     * childCount, which ViewGroup.getChildAt answers with null, so the null check skips it. With
     * no items at all, the cat-house module rebuilds the carousel from the block data, except in
     * the small cat style.
     */
    protected open fun updateOnline(onlineNumber: Int? = 0) {
        if (context == null) return
        // 在线人数滚动
        val childCount = tbvBannerCountDistance?.fetchViewFlipper()?.childCount ?: 0
        for (i in 0..childCount) {
            val child = tbvBannerCountDistance?.fetchViewFlipper()?.getChildAt(i)
            if (child != null && child.tag == 1) {
                val tv =
                    child.findViewById<TextView>(R.id.tv_item_content)
                tv?.text = "${onlineNumber}人在看"
            }
        }



        if (childCount == 0) {
            //只用tcp人数轮播
            Logger.debugWithTag("轮播", "tcp 轮播人数")
            if (fetchViewModuleType() == null && isCatSmallWindowStyle != true)
                livePresenter.showCarousel(
                    context,
                    tbvBannerCountDistance,
                    fetchCurrentBlockData(),
                    isVisibleToUser
                )
        }
    }


    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        when (dataType) {
            // Both enter and leave pushes raise a reported count below 1 to 1 in the message
            // itself before showing it, so 0 is displayed as 1.
            PetRoomSubDataType.USER_ONOPEN -> {
                (data as? BlockChatMessageItemData)?.apply {
                    if (this.onlineUser < 1) {
                        this.onlineUser = 1
                    }
                    Logger.debugWithTag("在线人数", "tcp过来-USER_ONOPEN--${onlineUser}")
                    updateOnline(this.onlineUser)
                }
            }
            PetRoomSubDataType.USER_OUTHOUSE -> {
                (data as? BlockChatMessageItemData)?.apply {
                    Logger.debugWithTag("在线人数", "tcp过来-USER_OUTHOUSE--${onlineUser}")
                    if (this.onlineUser < 1) {
                        this.onlineUser = 1
                    }
                    updateOnline(this.onlineUser)
                }
            }
            // Switches to a stream pushed over the socket. The push is ignored when the current
            // player id ends with ".flv", when the player is at position 1, or when the push names
            // a mockUrl that is not the current player id.
            PetRoomSubDataType.DATA_CHANGE_MOCK_VIDEO_MSG -> {
                (data as? BlockChatMessageItemData)?.apply {
                    Logger.debugWithTag(
                        logTag,
                        "获取到mock视频通知-摄像头方位:${fetchCurrentBlockData()?.streamIndex}-原地址;${fetchCurrentBlockData()?.streamLink}对称socketType:${sockettype}-url:${url}--mockurl:${mockUrl}---urlType:${urlType}---triggerScene:${triggerScene}---播放器地址-${fetchPlayControl()?.getPlayerId()}"
                    )
                    PetUbtUtils.logMockSwitch("接收到mock切换直播消息${position}--${this.url}----")

                    //如果是猫屋回看播放功能,不执行mock切换
                    val playerId = fetchPlayControl()?.getPlayerId() ?: ""
                    if (playerId.endsWith(".flv")) {
                        return
                    }
                    //如果是视频播放，则不处理
                    if ((fetchPlayControl()?.getCurrentPosition() == 1)) {
                        return
                    }
                    if (!TextUtils.isEmpty(this.mockUrl) && this.mockUrl != playerId) {
                        return
                    }
                    Logger.debugWithTag(logTag, "tcp消息过来通过验证")
                    fetchCurrentBlockData()?.let {
                        // The pushed link and type replace the block's values only when present,
                        // so later restarts use the switched stream.
                        it.streamLink = this.url ?: it.streamLink
                        it.streamLinkType = this.urlType ?: it.streamLinkType
                    }
                    // The mock switch is reported once per new link; repeated pushes for the same
                    // link do not reset the load start time.
                    if (PetUbtUtils.roomId != this.url) {
                        PetUbtUtils.loadStartTime = System.currentTimeMillis()
                        PetUbtUtils.roomId = this.url
                        PetUbtUtils.reportMockVideo(1, fetchCurrentBlockData()?.catHouseName, fetchCurrentBlockData()?.catHouseId, this.url)
                    }
                    fetchPlayControl()?.seekTo(fetchCurrentBlockData()?.streamIndex)//切换视角
                    val playCode =
                        fetchPlayControl()?.getStatusCode(this.urlType)
                    //只切换播放，不走接口
                    if (playCode == 4) {
                        changeLink(fetchCurrentBlockData()?.streamLink)
                        Logger.debugWithTag(logTag, "tcp消息过来通过验证——VIDEO_TO_VIDEO_TYPE")
                    } else {
                        if (isVisibleToUser) {
                            Logger.debugWithTag(logTag, "tcp消息过来通过验证执行切换逻辑")
                            fetchPlayControl()?.getPlayerCode(
                                this.url,
                                this.urlType
                            )
                        }
                    }

                }
            }
            // Modal pushes are routed by name. The festival effect and lottery are also sent on to
            // the global socket controller. The lottery dialog is not shown inside
            // PetSingleLiveActivity, and the renewal and medal names do nothing here.
            PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL -> {
                (data as? BlockChatMessageItemData)?.let {
                    when (it.modalName) {
                        "feed_lamp_sign" -> {
                            checkFeedLightModal(it)
                        }

                        "live_room_spring_festival_effect" -> {
                            PetGlobalTCPController.getInstance().dispatchMessage(it)
                            doYearActiveAni(it)
                        }

                        "live_room_spring_festival_lottery" -> {
                            PetGlobalTCPController.getInstance().dispatchMessage(it)
                            if (activity !is PetSingleLiveActivity && context != null) {
                                PetYearActiveDialogManager(context!!, it).showDelayed()
                            }
                        }

                        "renew_vip_card" -> {
                        }

                        "live_user_medal" -> {
                        }
                    }
                }
            }
            // Every live block can receive this push, so only the visible block opens the coin
            // activity. isShowTransparentActivity then stops realOnPause from stopping the player
            // while that activity covers the screen.
            PetRoomSubDataType.DATA_TYPE_FEED_RETURN_COIN -> {
                val feedReturnData = data as? BlockChatMessageItemData
                if (feedReturnData != null) {
                    try {
                        activity?.run {
                            // Every live data service hands the push on: only the block the user sees opens the popup.
                            if (this.isDestroyed || this.isFinishing || !isVisibleToUser) return
                            isShowTransparentActivity = true
                            val intent: Intent = Intent(this, PetFeedBackCoinActivity::class.java)
                            intent.putExtra(
                                "DATA_FEED_RETURN_ICON",
                                feedReturnData as Serializable
                            )
                            startActivity(intent)
                            overridePendingTransition(
                                R.anim.feed_back_icon_scale_activity_in,
                                R.anim.feed_back_icon_alpha_activity_out
                            )
                        }
                    } catch (e: Exception) {
                    }

                }
            }
            // Stores the push's detail map as the invite-share parameters; other data types are
            // ignored.
            PetRoomSubDataType.DATA_TYPE_INVITE_SHARE -> {
                if (data != null && data is BlockChatMessageItemData) {
                    PetEquityInviteShareManager.setInviteParams(
                        data.modalDetailData as HashMap<String, Any>?)
                }
            }
            PetRoomSubDataType.DATA_TYPE_OBTAIN_INVITE_SHARE -> {
                if (data == null) return
                val handlerS = Handler(Looper.getMainLooper())
                // Waits 100 ms on the main thread, then shows the month-card dialog if the
                // activity is still alive. Only one dialog exists at a time, and the show callback
                // clears the reference when the dialog reports false, so a later push can open a
                // new one.
                handlerS.postDelayed({
                    if (data !is BlockChatMessageItemData) return@postDelayed

                    val currentActivity = activity ?: return@postDelayed
                    if (currentActivity.isDestroyed || currentActivity.isFinishing) {
                        return@postDelayed
                    }
                    val modalDetailData = data.modalDetailData ?: return@postDelayed
                    val dslUrl = modalDetailData["dslUrl"] as String?
                    if (monthCard2Dialog == null) {
                        monthCard2Dialog = PetLandNavigationMonthCard2(currentActivity,modalDetailData as HashMap<String, Any>,dslUrl).apply {
                            setShowCallback {
                                if (!it) monthCard2Dialog = null
                            }
                        }
                        monthCard2Dialog?.show()
                    }
                }, 100);
            }
            else -> {}
        }
    }

    /**
     * Held between pushes so that a dialog already open blocks a second one.
     */
    internal var monthCard2Dialog: PetLandNavigationMonthCard2? = null


    /**
     * Saves the lamp push at once, then shows the lamp modal only if the room check succeeds and
     * reports the front position.
     */
    private fun checkFeedLightModal(it: BlockChatMessageItemData?) {
        it?.let { itemData ->
            saveLightTCP(itemData)
            blockDataService?.checkRoomStatus(
                fetchCurrentBlockData(),
                if (!isVisibleToUser) 1 else 0
            ) { isSuccess, _, position, _ ->
                if (isSuccess && position == "front") {
                    showLightModal()
                }
            }
        }

    }

    /**
     * Set while the coin activity is opening, and cleared on every resume.
     */
    private var isShowTransparentActivity = false

    /**
     * Marks the block as visible again and re-checks the room. When the returned link differs from
     * the one read here, that link is played, which can be a second start after the one below. A
     * room that is not playing and not in maintenance shows loading and starts. One that is
     * already playing only announces the load success. Then the mute state is reapplied and the
     * player is reset.
     */
    override fun realOnResume() {
        isShowTransparentActivity = false
        isDestroyView = false
        isVisibleToUser = true
        val streamLink = fetchCurrentBlockData()?.streamLink
        //检查房间状态
        blockDataService?.checkRoomStatus(
            fetchCurrentBlockData()!!,
            0
        ) { isSuccess, link, _, _ ->
            if (isSuccess && link != streamLink) {
                startPlayLive(link)
            }
        }

        Logger.debugWithTag(
            "运维",
            "播放${fetchCurrentBlockData()?.catHouseName}状态--${fetchPlayControl()?.isPlaying()}---${!(fetchCurrentBlockData()?.fetchIsOperateStatus() == true)}"
        )
        if (fetchPlayControl()?.isPlaying() != true && fetchCurrentBlockData()?.fetchIsOperateStatus() != true) {
            showLiveLoading()
            startPlayLive()
        } else if (fetchPlayControl()?.isPlaying() == true && fetchCurrentBlockData()?.fetchIsOperateStatus() != true) {
            val moduleData = PetModuleData()
            moduleData.dataType = "live_video_load_success"
            notifyData(moduleData)
        }
        Logger.debugWithTag(
            "直播信息",
            "onResume-${fetchCurrentBlockData()?.catHouseName}-播放视频结果-----${fetchCurrentBlockData()?.streamLink}"
        )
        handleAudioMute(fetchCurrentBlockData());
        fetchPlayControl()?.reset()

    }

    /**
     * Hides the carousel and clears its items, then recycles the player. Playback is stopped
     * unless the coin activity caused the pause.
     */
    override fun realOnPause() {
        isVisibleToUser = false
        tbvBannerCountDistance?.stopViewAnimator()
        tbvBannerCountDistance?.fetchViewFlipper()?.removeAllViews()
        tbvBannerCountDistance?.gone()
        Logger.debugWithTag("pet1", "生命周期---onPause--${fetchCurrentBlockData()?.catHouseName}")
        fetchPlayControl()?.recycle()
        Logger.debugWithTag(logTag, "realOnPause停止直播")
        if (!isShowTransparentActivity) {
            val stopCode = fetchPlayControl()?.stop()
            Logger.debugWithTag("pet1", "暂停猫屋--${fetchCurrentBlockData()?.catHouseName}---${(stopCode)}")
        }
    }

    /**
     * Sets isDestroyView before cancelling the animators, because cancelling runs their end
     * listeners, and those return early on this flag. The player is stopped if playing, destroyed
     * and set to null, so later calls through fetchPlayControl do nothing.
     */
    override fun onDestroyView() {
        isDestroyView = true
        Logger.debugWithTag(
            "信息流",
            "生命周期---onDestroyView--${fetchCurrentBlockData()?.catHouseName}"
        )
        Logger.debugWithTag("block信息流", "PetLiveFragment---onDestroyView")
        playerControl?.let {
            if (it.isPlaying()) {
                Logger.debugWithTag(logTag, "onDestroyView停止直播")
                fetchPlayControl()?.stop()
            }
            it.onDestroy()
            playerControl = null
        }
        playerView?.onDestroy()
        tvBatterHintAnimator?.cancel()
        llLiveLoadingAnimator?.cancel()
        placeImageAnimator?.cancel()
        hideLoadingAnimatorSet?.cancel()
    }

    /**
     * Keeps the lamp push for the web animation and modal, marks that a lamp push arrived, and
     * shares the push with sibling modules.
     */
    private fun saveLightTCP(it: BlockChatMessageItemData) {
        payWithLightModalData = it
        isFeedLightTCP = true
        val moduleData = PetModuleData()
        moduleData.dataType = "saveLightTCP"
        moduleData.data = payWithLightModalData
        notifyData(moduleData)
    }

    /**
     * Required by changeLiveCamera before a camera-switch click may open the lamp modal.
     */
    private var isFeedLightTCP = false

    /**
     * True while a crossfade hide is running; showLiveLoading clears it so a new hide can run.
     */
    private var isHideLoading = false

    /**
     * Once set by a payment message, the camera-switch path no longer opens the lamp modal.
     */
    private var isPaySuccess = false

    /**
     * Preloads the next block: after the room check it starts playback whatever the result, and
     * pauses audio so the hidden block stays silent.
     */
    protected open fun preLoadLive() {
        blockDataService?.checkRoomStatus(
            fetchCurrentBlockData(),
            1
        ) { isSuccess, _, _, _ ->
            Logger.debugWithTag("预加载", "往上滑，加载下一个")
            startPlayLive()
            playerControl?.pauseAudio()
        }
    }

    //显示灯牌
    private fun showLightModal() {
        // Nothing happens until the player has reported playing at least once. Then sibling
        // modules are told to show the modal and load its image with the push's show time, and the
        // exposure is reported.
        if (isVideoPlay) {
            val moduleData = PetModuleData()
            moduleData.dataType = "isPayWithLightModal"
            moduleData.data = true
            notifyData(moduleData)
            val dataLoadImg = PetModuleData()
            dataLoadImg.dataType = "loadFeedLightImg"
            dataLoadImg.data = payWithLightModalData?.showTime
            notifyData(dataLoadImg)
            feedLightReport()
        }

    }

    /**
     * The request is launched in GlobalScope, so it is not tied to this module's lifecycle and
     * nothing waits on its result.
     */
    private fun feedLightReport() {
        try {
            val request = PetGeneralReportRequest()
            request.businessType = 14
            request.modalName = "feed_lamp_sign"
            request.userId = fetchUserId()
            GlobalScope.launch {
                PetLiveFeedNetClient.service.reportPetGeneral(request).awaitHiResponse()
            }
        } catch (ignore: Exception) {
        }
    }

    private fun feedLightExposeUbt() {
        try {
            PetUbt.trackExposeHash(
                PetExposeEvent(
                    "miaowa_homepage",
                    "miaowa_app_lightboard",
                    "miaowa_app_lightboard"
                ), HashMap(), PetBaseUbtInfo()
            )
        } catch (ignore: Exception) {
        }
    }

    /**
     * Set on the first playing callback and not cleared anywhere in this class.
     */
    private var isVideoPlay = false;

    private var mPetYearActiveManager: PetYearActiveAniManager? = null
    private var mYearActiveAniPag: PAGImageView? = null

    /**
     * Looks up the effect view in the activity and creates the manager on first use, then reuses
     * both for later pushes; the effect plays only while a context exists.
     */
    private fun doYearActiveAni(it: BlockChatMessageItemData) {
        if (mYearActiveAniPag == null) {
            mYearActiveAniPag = iPetFlowView?.fetchActivity()?.findViewById(R.id.pet_year_active_ani)
        }
        if (mPetYearActiveManager == null) {
            mPetYearActiveManager = PetYearActiveAniManager()
        }
        if (context != null) {
            mPetYearActiveManager?.playEffect(context!!, mYearActiveAniPag, it)
        }
    }

    companion object {
        /**
         * Module type value that selects the anchor branches; a null type selects the cat-house
         * branches.
         */
        const val ANCHOR_TYPE = "anchor_type"
    }

    var dialogManager: PetMonthRepayDialog? = null

    var mHandler: Handler? = null

    /**
     * Crossfade started by hideLiveLoading. showLiveLoading ends it and onDestroyView cancels it.
     */
    private var hideLoadingAnimatorSet: AnimatorSet? = null
}
