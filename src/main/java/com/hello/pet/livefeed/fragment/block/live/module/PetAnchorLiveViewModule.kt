/*
 * Drives an anchor's live stream inside a cat-room flow, reacting to anchor status items that
 * arrive from a detail request on resume, from pushed room data, or from notify data. All three
 * paths end in handleAnchorLiveTcpData, which records currentAnchorStatus, toggles the reward
 * views, and starts, pauses or hides playback. The module moves between a big and a small full
 * window by broadcasting notify types that it also receives itself, resuming or pausing audio and
 * changing the SurfaceView's z-order there. The pause overlay and the small-window overlay are
 * each inflated once, attached to the module's root view, and afterwards only shown or hidden.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.constants.PetLivePlayType
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveAnchorModuleUbt
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.media.live.custom.hello.HelloMediaLivePlayer
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.publicbundle.logger.Logger
import com.bumptech.glideMock.Glide

/**
 * 主播直播间播放Module
 **/
class PetAnchorLiveViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetLiveVideoViewModule(container, iPetFlowView) {

    /**
     * Anchor status codes: 0 not started, 1 living, 2 paused, 3 stopped. handleAnchorLiveTcpData
     * and preLoadLive compare against the literal numbers, so these values must stay in step with
     * them.
     */
    companion object {
        const val ANCHOR_LIVE_NO_START_STATUS = 0
        const val ANCHOR_LIVING_STATUS = 1
        const val ANCHOR_LIVE_PAUSE_STATUS = 2
        const val ANCHOR_LIVE_STOP_STATUS = 3
    }

    /**
     * Lazily built by addSmallFullWindowLayout on its first call, then reused by toggling
     * visibility.
     */
    private var smallFullWindowView: View? = null

    /**
     * Set one second after a living detail response in small-window style, and cleared on pause so
     * the next resume can send the enter message again.
     */
    private var isSendWelcomeMsg = false

    /**
     * Lazily inflated by showPauseView and added on top of the module's root view.
     */
    private var pauseFullView: View? = null

    /**
     * The drag container becomes visible together with the module.
     */
    override fun show() {
        super.show()
        petDragViewGroup?.visible()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun realOnPause() {
        super.realOnPause()
        isSendWelcomeMsg = false
    }

    private var petLiveAnchorModuleUbt: PetLiveAnchorModuleUbt? = null

    /**
     * True while the pause overlay is shown, false after hidePauseView.
     */
    private var isAnchorPauseStatus: Boolean? = false

    /**
     * Last status handled. A big-window switch before any item has arrived matches none of the
     * pause, living or stop branches.
     */
    private var currentAnchorStatus: Int? = ANCHOR_LIVE_NO_START_STATUS

    /**
     * Only a visible module whose block carries anchor data asks for the live detail, but playback
     * control is reset on every resume.
     */
    override fun realOnResume() {
        isDestroyView = false
        isVisibleToUser = view.isVisible()
        if (view.isVisible() &&
            fetchCurrentBlockData()?.tcpAnchorData != null
        ) {
            fetchDataService()?.requestAnchorLiveDetail(
                BlockAnchorLiveDetailDataRequest().apply {
                    // The block's anchor data was checked non-null above, so only a missing id
                    // falls back to an empty string.
                    id = fetchCurrentBlockData()?.tcpAnchorData?.id ?: ""
                }
            ) { isSuccess, response ->
                if (isSuccess) {
                    // The response is repackaged as an item so it goes through the same handler as
                    // pushed status messages.
                    handleAnchorLiveTcpData(
                        BlockChatMessageItemData().apply {
                            status = response?.status
                            streamLink = response?.streamLink ?: ""
                        }
                    )
                    var isLiving = false
                    // Only status 1 counts as living, so the welcome message is never scheduled
                    // for paused or stopped anchors.
                    if (response?.status == 1) {
                        isLiving = true
                    }
                    if (isLiving &&
                        isCatSmallWindowStyle == true
                    ) {
                        // The enter-room notification is delayed by 1000 ms.
                        view.postDelayed(
                            {
                                notifyData(
                                    PetModuleData().apply {
                                        dataType = "user_enter_anchor_room_message"
                                    }
                                )
                                isSendWelcomeMsg = true
                            },
                            1000
                        )
                    }
                } else {
                    // A failed request hides the module, which stops playback and, in full-window
                    // mode, also triggers the switch to the small window.
                    hide()
                }
            }
        }
        fetchPlayControl()?.reset()
    }

    override fun resumeRefreshBlockData(realData: Any?, dataType: PetRoomSubDataType) {
        // The room's cat live module opens the feed-return coin popup; this one would open a second.
        if (dataType == PetRoomSubDataType.DATA_TYPE_FEED_RETURN_COIN) return
        super.resumeRefreshBlockData(realData, dataType)
        // A pushed guard-live status item is handled like a detail response, and a living status
        // also records a window exposure event.
        if (dataType == PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE) {
            if (realData is BlockChatMessageItemData) {
                handleAnchorLiveTcpData(realData)
                if (realData.status == 1) {
                    petLiveAnchorModuleUbt?.exposeUbt(
                        "miaowa_app_homepage_cat_house_userlive_window_show"
                    )
                }
            }
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Dispatch on the notify type string. The two window-change types are sent by this
        // module's own switch2BigFullWindow and hide.
        if (petModuleData.dataType == "load_guard_live_video") {
            if (petModuleData.data is BlockChatMessageItemData) {
                val itemData = petModuleData.data as BlockChatMessageItemData
                handleAnchorLiveTcpData(itemData)
            }
        } else if (petModuleData.dataType == "change_anchor_live_big_full_window") {
            // Entering the big window resumes audio and reapplies the overlay for the stored
            // status. For example, status 2 shows the pause view and status 3 hides the module.
            fetchPlayControl()?.resumeAudio()
            if (currentAnchorStatus == ANCHOR_LIVE_PAUSE_STATUS) {
                showPauseView()
            } else if (currentAnchorStatus == ANCHOR_LIVING_STATUS) {
                hidePauseView()
            } else if (currentAnchorStatus == ANCHOR_LIVE_STOP_STATUS) {
                hide()
            }
            val mFrame = playerView?.fetchLiveView()?.renderView
            // A null render view also enters this branch. The nullable cast then turns the z-order
            // calls into no-ops.
            if (mFrame == null || mFrame is SurfaceView) {
                // 街猫自研主播播放器设置，置底
                if (fetchPlayControl()?.getMediaPlayer() is HelloMediaLivePlayer) {
                    val surface = mFrame as SurfaceView?
                    surface?.setZOrderOnTop(false)
                    surface?.setZOrderMediaOverlay(false)
                    Logger.debugWithTag(
                        logTag,
                        "设置街猫自研主播-surfaceview bottom---$mFrame "
                    )
                }
            }
        } else if (petModuleData.dataType == "change_anchor_live_small_full_window") {
            // Entering the small window pauses audio and, for that player, puts the surface on top
            // and brings it to the front so it draws over sibling views.
            fetchPlayControl()?.pauseAudio()
            val mFrame = playerView?.fetchLiveView()?.renderView
            if (mFrame == null || mFrame is SurfaceView) {
                // 街猫自研主播播放器设置，置顶
                if (fetchPlayControl()?.getMediaPlayer() is HelloMediaLivePlayer) {
                    val surface = mFrame as SurfaceView?
                    surface?.setZOrderOnTop(true)
                    surface?.setZOrderMediaOverlay(true)
                    mFrame?.bringToFront()
                    Logger.debugWithTag(
                        logTag,
                        "设置街猫自研主播surfaceview top---$mFrame "
                    )
                }
            }
        } else if (petModuleData.dataType == "live_video_pre_load_live") {
            preLoadLive()
        }
    }

    override fun showLiveLoading(isShow: Boolean?) {
        super.showLiveLoading(isShow)
    }

    override fun preLoadLive() {
        // Preloads only when the anchor has a non-empty stream link and status 1, then mutes audio
        // so the preload stays silent.
        if (!TextUtils.isEmpty(
                fetchCurrentBlockData()?.tcpAnchorData?.streamLink
            ) &&
            fetchCurrentBlockData()?.tcpAnchorData?.status == 1
        ) {
            startPlayLive(fetchCurrentBlockData()?.tcpAnchorData?.streamLink)
            fetchPlayControl()?.pauseAudio()
        }
    }

    private fun handleAnchorLiveTcpData(itemData: BlockChatMessageItemData) {
        // The tracking helper is built from the first item only; later items only fill in its
        // anchor id while it is still empty.
        initUbtData(itemData)
        // The status is stored before branching, so later window switches act on the newest value.
        currentAnchorStatus = itemData.status
        // Status 3 shows the reward view and status 1 hides it. Statuses 0 and 2 leave it
        // unchanged.
        if (itemData.status == 3) {
            notifyData(
                PetModuleData().apply {
                    dataType = "show_cat_reward"
                }
            )
        } else if (itemData.status == 1) {
            notifyData(
                PetModuleData().apply {
                    dataType = "hide_cat_reward"
                }
            )
        }
        if (itemData.status == 3) {
            Logger.debugWithTag(logTag, "主播拉流结束")
            // The toast falls back to a default text when no change text is set. Clearing the
            // anchor data makes later resumes skip the detail request and keeps preLoadLive from
            // starting.
            toast(fetchCurrentBlockData()?.tcpAnchorData?.liveChangeText ?: "猫猫侠已结束直播")
            fetchCurrentBlockData()?.tcpAnchorData = null
            hide()
            // With the live gone, dragging is turned off and the fragment may scroll again.
            petDragViewGroup?.enableDrag(false)
            FloatLayout.setAllowScrollFragment(true)
        } else if (itemData.status == 2) {
            Logger.debugWithTag(logTag, "主播拉流暂停")
            // Paused in full window shows the pause overlay. Paused in the small full window keeps
            // the last frame by taking a snapshot, but only while playing. Other play types change
            // nothing here.
            if (petViewPlayType == PetLivePlayType.FULL_WINDOW_TYPE) {
                showPauseView()
            } else if (petViewPlayType == PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
                if (fetchPlayControl()?.isPlaying() == true) {
                    // The callback is registered before the snapshot is requested, so the captured
                    // frame reaches setLastFrameBitmap.
                    snapshotCallBack = {
                        setLastFrameBitmap(it)
                        Logger.debugWithTag(logTag, "showLiveLoading 截屏${it != null}")
                    }
                    fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
                    playerControl?.snapshot()
                }
            }
        } else if (itemData.status == 1) {
            // Living hides the pause overlay, shows the module and asks for the anchor view.
            hidePauseView()
            show()
            // 加载主播视图
            notifyData(
                PetModuleData().apply {
                    dataType = "check_anchor_view"
                }
            )
            // 开启拉流
            if (fetchPlayControl()?.isPlaying() != true) {
                Logger.debugWithTag(logTag, "主播拉流开始--${itemData.streamLink}")
                startPlayLive(itemData.streamLink)
            }
        }
    }

    private fun initUbtData(itemData: BlockChatMessageItemData) {
        // Missing ids or sources are stored as empty strings.
        if (petLiveAnchorModuleUbt == null) {
            petLiveAnchorModuleUbt = PetLiveAnchorModuleUbt().apply {
                catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
                ubtAdSource = iPetFlowView.fetchAdSource() ?: ""
                keeperId = itemData.anchorId ?: ""
                extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
            }
        } else if (petLiveAnchorModuleUbt?.keeperId.isNullOrEmpty()) {
            petLiveAnchorModuleUbt?.keeperId = itemData.anchorId ?: ""
        }
    }

    private fun hidePauseView() {
        isAnchorPauseStatus = false
        pauseFullView?.gone()
    }

    /**
     * The first call inflates the pause layout without a parent and then assigns MATCH_PARENT
     * ConstraintLayout params before adding it to the root. Each call ends by capturing the last
     * frame.
     */
    private fun showPauseView() {
        if (pauseFullView == null) {
            pauseFullView =
                LayoutInflater.from(context)
                    .inflate(R.layout.pet_anchor_live_pause_full_layout, null)
            (pauseFullView as ViewGroup).layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            (view as ViewGroup).addView(pauseFullView)
            pauseFullView?.visible()
        } else {
            pauseFullView?.visible()
        }
        isAnchorPauseStatus = true
        captureLastBitmap()
    }

    /**
     * Outside a guard live page, the enter-room message is sent only while living, and the click
     * event is logged.
     */
    fun switch2BigFullWindow() {
        // 非守护直播页且主播直播中时，切换的时候发送进房消息
        if (isGuardLivePage != true) {
            if (currentAnchorStatus == ANCHOR_LIVING_STATUS) {
                notifyData(
                    PetModuleData().apply {
                        dataType = "user_enter_anchor_room_message"
                    }
                )
            }
            petLiveAnchorModuleUbt?.clickUbt(
                "miaowa_app_homepage_cat_house_userlive_window_cli"
            )
        }
        // These two notifications are always sent, in this order. The first is also handled by
        // this module, resuming audio and lowering the surface.
        notifyData(
            PetModuleData().apply {
                dataType = "change_anchor_live_big_full_window"
            }
        )
        notifyData(
            PetModuleData().apply {
                dataType = "change_anchor_live_big_full_window_cat_come"
            }
        )
    }

    /**
     * Returns right after the base call once the activity is destroyed. Otherwise it hides the
     * pause overlay before showing the small window.
     */
    override fun addSmallFullWindowLayout() {
        super.addSmallFullWindowLayout()
        if (isActivityDestroy) return
        hidePauseView()
        if (smallFullWindowView == null) {
            smallFullWindowView =
                LayoutInflater.from(context)
                    .inflate(R.layout.pet_anchor_smal_live_full_window_layout, null)
            if (view is ViewGroup) {
                smallFullWindowView?.apply {
                    Glide.with(context)
                        .load("https://static.example/resource/assets/08210/2EDMm_anchor_liveing_icon.png?x-oss-process=image/quality,q_80")
                        .into(findViewById<ImageView>(R.id.iv_anchor_living))
                    // Tapping the audio icon flips isAudioOpen, swaps the icon and pauses or
                    // resumes the player's audio.
                    findViewById<ImageView>(R.id.iv_small_audio)?.clickWithTrigger {
                        if (isAudioOpen) {
                            Glide.with(context)
                                .load("https://static.example/resource/assets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80")
                                .into(findViewById<ImageView>(R.id.iv_small_audio))
                            fetchPlayControl()?.pauseAudio()
                            isAudioOpen = false
                            Logger.debugWithTag("声音控制", "切换主播声音关闭")
                        }
                        else {
                            Glide.with(context)
                                .load("https://static.example/resource/assets/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80")
                                .into(findViewById<ImageView>(R.id.iv_small_audio))
                            fetchPlayControl()?.resumeAudio()
                            isAudioOpen = true
                            Logger.debugWithTag("声音控制", "切换主播声音打开")
                        }
                    }
                    // The audio container and the whole overlay forward taps through performClick,
                    // so each action has a single handler.
                    findViewById<ConstraintLayout>(R.id.iv_audio_parent)?.clickWithTrigger {
                        findViewById<ImageView>(R.id.iv_small_audio)?.performClick()
                    }
                    Glide.with(context)
                        .load("https://static.example/resource/assets/08210/RI33V_anchor_full_window_icon.png?x-oss-process=image/quality,q_80")
                        .into(findViewById<ImageView>(R.id.iv_small_full_window))
                    findViewById<ImageView>(R.id.iv_small_full_window)?.clickWithTrigger {
                        switch2BigFullWindow()
                    }
                    smallFullWindowView?.clickWithTrigger {
                        findViewById<ImageView>(R.id.iv_small_full_window)?.performClick()
                    }
                    // Without a parent at inflation, the layout params are set by hand so the
                    // overlay fills the root view.
                    this@apply.layoutParams =
                        ConstraintLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    (view as ViewGroup).addView(this@apply)

                    // Guard live pages get no audio button.
                    if (isGuardLivePage == true){
                        findViewById<ImageView>(R.id.iv_small_audio)?.gone()
                    }
                }
            }
        }
        // Each entry into the small window starts muted, whatever audio state was left from an
        // earlier visit.
        isAudioOpen = false
        fetchPlayControl()?.pauseAudio()
        smallFullWindowView?.apply {
            if (isAudioOpen) {
                Glide.with(context)
                    .load("https://static.example/resource/assets/08210/tzjY6_pet_small_window_audio_white.png?x-oss-process=image/quality,q_80")
                    .into(findViewById<ImageView>(R.id.iv_small_audio))
            } else {
                Glide.with(context)
                    .load("https://static.example/resource/assets/08210/D2yge_anchor_audio.png?x-oss-process=image/quality,q_80")
                    .into(findViewById<ImageView>(R.id.iv_small_audio))
            }
        }
        smallFullWindowView?.visible()
        // Repeated here because the creation block above runs only on the first call.
        if (isGuardLivePage == true){
            smallFullWindowView?.findViewById<ImageView>(R.id.iv_small_audio)?.gone()
        }
    }

    override fun hideSmallFullWindowLayout() {
        super.hideSmallFullWindowLayout()
        // The entries exposure is logged only while the module view is visible, with the current
        // time in milliseconds as its value.
        if (view.isVisible()) {
            petLiveAnchorModuleUbt?.exposeUbt(
                "miaowa_app_keeper_liveroom_entries_show",
                hashMapOf<String, String>().apply {
                    put(
                        "entries", System.currentTimeMillis().toString()
                    )
                }
            )
        }
        smallFullWindowView?.gone()
    }

    /**
     * Hiding always stops playback. In full window it also broadcasts the small-window switch,
     * which pauses audio and raises the surface in onReceiveNotifyData.
     */
    override fun hide() {
        super.hide()
        fetchPlayControl()?.stop()

        if (petViewPlayType == PetLivePlayType.FULL_WINDOW_TYPE) {
            notifyData(
                PetModuleData().apply {
                    dataType = "change_anchor_live_small_full_window"
                }
            )
        }
    }

    override fun fetchModuleName(): String {
        // The module name is the class's simple name.
        return PetAnchorLiveViewModule::class.java.simpleName
    }

    override fun fetchViewModuleType(): String {
        // A fixed type tag for this module.
        return "anchor_type"
    }
}
