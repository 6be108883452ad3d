/*
 * Drives an anchor's e-commerce live room from anchor status updates. Updates arrive as TCP
 * pushes, as a "load_guard_live_video" notice, or from a detail request made on resume. Each one
 * goes through handleAnchorLiveTcpData. That method records the status and toggles the cat reward
 * through notifyData. It then ends the stream, shows a pause state, or shows the view and starts
 * playback. On resume the module also asks the server for a product being explained and posts it
 * as a talk card. A welcome message goes out at most once between pauses, guarded by
 * isSendWelcomeMsg and cleared in realOnPause.
 */
package com.hello.pet.livefeed.fragment.block.mall.module

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.PetECExplainProductRequest
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.fragment.block.live.constants.PetLivePlayType
import com.hello.pet.livefeed.fragment.block.live.module.PetAnchorLiveViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveVideoViewModule
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveAnchorModuleUbt
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockAnchorLiveDetailDataRequest
import com.hello.pet.livefeed.widget.FloatLayout
import com.hello.pet.reward.PetRewardVideo
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isVisible
import com.cytavel.magiccube.utils.isNotNullOrEmpty
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.support.kotlin.extensions.show
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetECAnchorLiveViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetLiveVideoViewModule(container, iPetFlowView) {

    /**
     * These codes are compared against BlockChatMessageItemData.status. handleAnchorLiveTcpData
     * acts only on 1, 2 and 3. A status of 0 or null only updates the analytics helper and
     * currentAnchorStatus.
     */
    companion object {
        /**
         * 主播直播状态
         * 0:未开始，1:直播中，2:暂停中，3:已结束
         */
        const val ANCHOR_LIVE_NO_START_STATUS = 0
        const val ANCHOR_LIVING_STATUS = 1
        const val ANCHOR_LIVE_PAUSE_STATUS = 2
        const val ANCHOR_LIVE_STOP_STATUS = 3
    }

    /**
     * 标识已发送欢迎消息
     */
    private var isSendWelcomeMsg = false

    /**
     * 主播暂停状态视图
     */
    private var pauseFullView: View? = null

    /**
     * 主播直播埋点上报
     */
    private var petLiveAnchorModuleUbt: PetLiveAnchorModuleUbt? = null

    /**
     * 是否是主播暂停状态
     */
    private var isAnchorPauseStatus: Boolean? = false

    /**
     * 当前主播直播状态
     */
    private var currentAnchorStatus: Int? = 0

    /**
     * Takes the base class's player and sets its preDetectStream property to false before handing
     * it back.
     */
    override fun createLivePlayer(c: Context): PetLiveVideoPlayer {
        val livePlayer = super.createLivePlayer(c)
        livePlayer.setProperty("preDetectStream", false)
        return livePlayer
    }

    /**
     * The base setup runs first, so changeStyleHideView acts on views the base class has already
     * created.
     */
    override fun initView() {
        super.initView()
        changeStyleHideView()
    }

    override fun fetchViewModuleType(): String {
        return "anchor_type"
    }

    /**
     * Returns the simple name of PetAnchorLiveViewModule, not of this class. Anything keyed by
     * module name sees this module under that name.
     */
    override fun fetchModuleName(): String {
        return PetAnchorLiveViewModule::class.java.simpleName
    }

    /**
     * Empty override, so the base class's small-full-window hiding does nothing here;
     * addSmallFullWindowLayout below is emptied the same way.
     */
    override fun hideSmallFullWindowLayout() {}

    /**
     * Returning null means this module supplies no FloatLayout.
     */
    override fun createDrawView(): FloatLayout? {
        return null
    }

    override fun addSmallFullWindowLayout() {}

    override fun show() {
        super.show()
    }

    /**
     * 展示口播卡片
     */
    fun showSpeakGoodView(product: PetECProduct) {
        // Posting defers the "pet.ec.product.talk.show" notice to the container's message queue.
        // It is then delivered on the main thread after the current work.
        container.post {
            val module = PetModuleData()
            module.dataType = "pet.ec.product.talk.show"
            module.data = product
            notifyData(module)
        }
    }

    /**
     * Does not call super.hide(). It overlays the stop view, fills in its text and tells other
     * modules through "pet.ec.live.finish.notify". Reached on status 3 and when the resume-time
     * detail request fails.
     */
    override fun hide() {
        // 直播已结束
        view.findViewById<View>(R.id.ec_live_stop_view)?.show()
        // A non-empty liveChangeText from the block data wins; otherwise the fixed ended-live
        // label is shown.
        val stopText = if (fetchCurrentBlockData()?.blockData?.liveChangeText.isNotNullOrEmpty()) {
            fetchCurrentBlockData()?.blockData?.liveChangeText
        } else {
            "已结束直播"
        }
        view.findViewById<TextView>(R.id.ec_live_stop_text)?.text = stopText
        fetchPlayControl()?.getDuration()
        // 发送结束讲解
        val module = PetModuleData()
        module.dataType = "pet.ec.live.finish.notify"
        notifyData(module)
    }

    /**
     * Sets the lifecycle flags itself instead of calling the base resume.
     */
    override fun realOnResume() {
        isDestroyView = false
        isVisibleToUser = true
        if (view.isVisible()) {
            // 存在主播TCP数据时，请求最新直播状态
            val blockRoomData = fetchCurrentBlockData()
            // The status is refreshed only when a TCP anchor record is stored; its id falls back
            // to an empty string.
            if (blockRoomData?.tcpAnchorData != null) {
                fetchDataService()?.requestAnchorLiveDetail(
                    BlockAnchorLiveDetailDataRequest().apply {
                        id = fetchCurrentBlockData()?.tcpAnchorData?.id ?: ""
                    }
                ) { isSuccess, livingData ->
                    if (isSuccess) {
                        // Copies only status and streamLink into a message object. The fresh state
                        // then takes the same path as a pushed message. With no anchorId set, the
                        // analytics helper gets an empty keeperId and fills it on a later message.
                        val anchorData = BlockChatMessageItemData()
                        anchorData.status = livingData?.status
                        anchorData.streamLink = livingData?.streamLink ?: ""
                        handleAnchorLiveTcpData(anchorData)
                        //直播中
                        if (livingData?.status == ANCHOR_LIVING_STATUS) {
                            // 延迟一秒发送用户进入直播间消息
                            view.postDelayed({
                                // The check is repeated inside the delayed task because a
                                // "load_guard_live_video" notice may already have scheduled or
                                // sent the welcome within the same second.
                                if (!isSendWelcomeMsg) {
                                    isSendWelcomeMsg = true
                                    val module = PetModuleData()
                                    module.dataType = "user_enter_anchor_room_message"
                                    notifyData(module)
                                }
                            }, 1000)
                        }
                    } else {
                        // 请求失败，直接隐藏视图
                        hide()
                    }
                }
            }
        }
        // These steps run whether or not the view is visible.
        fetchPlayControl()?.reset()
        checkExplainProduct()
        playerControl?.resumeAudio()
    }

    private fun checkExplainProduct() {
        // Runs the request in a coroutine on GlobalScope, then hands the result to the UI thread
        // through PetRewardVideo.runOnUIThread before touching views. The user id comes from the
        // named shared preferences. The user id, room id and cat house id are sent as empty
        // strings when missing.
        GlobalScope.launch() {
            val userId = SPHandle.getNamed(context, "sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?: ""
            val blockData = fetchCurrentBlockData()
            val liveRoomId = blockData?.blockData?.id ?: ""
            val catHouseId = blockData?.blockData?.catHouseId ?: ""
            val httpResponse =
                PetLiveFeedNetClient.service.fetchPetECExplainProduct(PetECExplainProductRequest().apply {
                    this.userId = userId
                    this.liveRoomId = liveRoomId
                    this.catHouseId = catHouseId
                }).awaitHiResponse()
            PetRewardVideo.runOnUIThread {
                // A card is shown only for a successful response whose explainProduct is not null;
                // otherwise nothing happens.
                if (httpResponse.isSuccess) {
                    val product = httpResponse.data.explainProduct
                    if (product != null) {
                        showSpeakGoodView(product)
                    }
                }
            }
        }
    }

    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {
        super.resumeRefreshBlockData(data, type)
        // 处理Tcp回传数据
        if (type === PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE) {
            if (data is BlockChatMessageItemData) {
                handleAnchorLiveTcpData(data)
                // handleAnchorLiveTcpData has just run initUbtData, so the helper exists by the
                // time this exposure is reported. It is reported again on every status-1 push.
                if (data.status == ANCHOR_LIVING_STATUS) {
                    // 主播直播上卡上报
                    petLiveAnchorModuleUbt?.exposeUbt("miaowa_app_homepage_cat_house_userlive_window_show")
                }
            }
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        // 主播切换大全屏和小全屏的时候，不需要进行重新播放
        if (petModuleData.dataType == "change_anchor_live_big_full_window" ||
            petModuleData.dataType == "change_anchor_live_small_full_window"
        ) {
            return
        }
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "load_guard_live_video") {
            if (petModuleData.data is BlockChatMessageItemData) {
                val anchorLiveData: BlockChatMessageItemData = petModuleData.data as BlockChatMessageItemData
                handleAnchorLiveTcpData(anchorLiveData)
                // The outer check avoids scheduling when the welcome was already sent. The inner
                // one stops two pending posts from both sending it.
                if (!isSendWelcomeMsg) {
                    // 延迟一秒发送用户进入直播间消息
                    view.postDelayed({
                        if (!isSendWelcomeMsg) {
                            // 避免重复发送欢迎消息
                            isSendWelcomeMsg = true
                            val module = PetModuleData()
                            module.dataType = "user_enter_anchor_room_message"
                            notifyData(module)
                        }
                    }, 1000)
                }
            }
        } else if (petModuleData.dataType == "live_video_pre_load_live") {
            // 预加载直播流
            preLoadLive()
        }
    }

    override fun showLiveLoading(isSnapshot: Boolean?) {
        super.showLiveLoading(isSnapshot)
    }

    override fun preLoadLive() {
        // Plays only from the stored TCP record. Example: status 2 with a link does nothing. A
        // null record, as after status 3 clears it, also does nothing.
        if (!TextUtils.isEmpty(fetchCurrentBlockData()?.tcpAnchorData?.streamLink) &&
            fetchCurrentBlockData()?.tcpAnchorData?.status == ANCHOR_LIVING_STATUS
        ) {
            startPlayLive(fetchCurrentBlockData()?.tcpAnchorData?.streamLink)
        }
    }

    /**
     * 解析主播tcp回传数据
     */
    private fun handleAnchorLiveTcpData(itemData: BlockChatMessageItemData) {
        Log.d("pet", "anchor status = ${itemData.status}, id = ${itemData.id} ${fetchPlayControl()?.isPlaying()} ,message = ${itemData?.introduceMessage?.message}")
        // Runs before any status branch so the analytics helper exists for callers that report
        // right after this method.
        initUbtData(itemData)
        currentAnchorStatus = itemData.status
        // 根据主播状态切换猫咪打赏的展示
        if (itemData.status == ANCHOR_LIVE_STOP_STATUS) {
            val module = PetModuleData()
            module.dataType = "show_cat_reward"
            notifyData(module)
        } else if (itemData.status == ANCHOR_LIVING_STATUS) {
            val module = PetModuleData()
            module.dataType = "hide_cat_reward"
            notifyData(module)
        }
        // 判断当前主播状态
        if (itemData.status == ANCHOR_LIVE_STOP_STATUS) {
            Logger.debugWithTag(logTag, "主播拉流结束")
            // Clearing the record means a later realOnResume skips the detail request and
            // preLoadLive starts nothing.
            fetchCurrentBlockData()?.tcpAnchorData = null
            hide()
        } else if (itemData.status == ANCHOR_LIVE_PAUSE_STATUS) {
            Logger.debugWithTag(logTag, "主播拉流暂停")
            // Full-window mode shows the pause overlay. Small-full-window mode only captures the
            // last frame, and only while playing. Other play types change nothing here.
            if (petViewPlayType === PetLivePlayType.FULL_WINDOW_TYPE) {
                showPauseView()
            } else if (petViewPlayType === PetLivePlayType.SMALL_FULL_WINDOW_TYPE) {
                if (fetchPlayControl()?.isPlaying() == true) {
                    // The snapshot callback stores the captured frame through setLastFrameBitmap,
                    // and the player is then asked for a snapshot.
                    snapshotCallBack = {
                        setLastFrameBitmap(it)
                        Logger.debugWithTag(logTag, "showLiveLoading 截屏${it != null}")
                    }
                    fetchPlayControl()?.setSnapshotListener(snapshotCallBack)
                    playerControl?.snapshot()
                }
            }
        } else if (itemData.status == ANCHOR_LIVING_STATUS) {
            hidePauseView()
            show()
            // 展示视图
            val module = PetModuleData()
            module.dataType = "check_anchor_view"
            notifyData(module)
            // Starting only when not already playing keeps repeated status-1 messages from
            // restarting the stream.
            if (fetchPlayControl()?.isPlaying() != true) {
                Logger.debugWithTag(logTag, "主播拉流开始" + "--" + itemData.streamLink)
                startPlayLive(itemData.streamLink)
            }
        }
    }

    private fun initUbtData(itemData: BlockChatMessageItemData) {
        // Created once, from the first message handled. Later messages do not change catHouseId
        // or extraInfo, and only fill in keeperId while it is still empty.
        if (null == petLiveAnchorModuleUbt) {
            petLiveAnchorModuleUbt = PetLiveAnchorModuleUbt().apply {
                this.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
                this.ubtAdSource = iPetFlowView.fetchAdSource() ?: ""
                this.keeperId = itemData.anchorId ?: ""
                this.extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
            }
        } else if (petLiveAnchorModuleUbt?.keeperId.isNullOrEmpty()) {
            petLiveAnchorModuleUbt?.keeperId = itemData.anchorId ?: ""
        }
    }

    override fun realOnPause() {
        super.realOnPause()
        // Clearing the flag lets the next resume send the welcome message again.
        isSendWelcomeMsg = false
    }

    /**
     * 显示暂停状态视图
     */
    private fun showPauseView() {
        // The overlay is inflated once, sized to match its parent in both dimensions and added to
        // this module's root view. Later calls just show the same instance.
        if (pauseFullView == null) {
            pauseFullView =
                LayoutInflater.from(context).inflate(R.layout.pet_anchor_live_pause_full_layout, null).also {
                    (it as ViewGroup).layoutParams = ConstraintLayout.LayoutParams(-1, -1)
                    (view as ViewGroup).addView(it)
                }
            pauseFullView?.show()
        } else {
            pauseFullView?.show()
        }
        isAnchorPauseStatus = true
        captureLastBitmap()
    }

    /**
     * 隐藏暂停状态视图
     */
    private fun hidePauseView() {
        isAnchorPauseStatus = false
        // gone() keeps the overlay attached so showPauseView can reuse it.
        pauseFullView?.gone()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
