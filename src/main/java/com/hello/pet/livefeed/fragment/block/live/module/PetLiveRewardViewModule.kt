/*
 * Drives a live-feed reward panel made of a tappable reward icon, a PAG-animated gift board that
 * lists gifts from the current modal message, and the gift-sending actions behind it. Modal
 * messages arrive through resumeRefreshBlockData and are parsed into currentGiftData.
 * handleTcpGiftData then fills the header, avatars and adapter before showGiftViewWithType chooses
 * between opening the board, playing an intro animation, or only showing the icon. Board state is
 * tracked in giftBoardShow, which showRewardContentBoard sets and which hideGiftBoard and
 * realOnPause clear. Intro animations wait for a live_video_load_success notification, and until
 * it arrives isNeedPlayVideoPag holds the request.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.LiveGiftTcpData
import com.hello.pet.livefeed.dataservice.model.LiveRondaGiftDTOS
import com.hello.pet.livefeed.feed.PetFeedManager
import com.hello.pet.livefeed.fragment.block.live.adapter.PetLiveGiftAdapter
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveGiftModuleUbt
import com.hello.pet.livefeed.repo.PetLiveFeedNetClient
import com.hello.pet.livefeed.repo.request.BlockModalTriggerRequest
import com.hello.pet.livefeed.repo.request.LiveGift
import com.hello.pet.livefeed.repo.request.PetLiveGiftSendMsgRequest
import com.hello.pet.livefeed.repo.request.PetLiveGiveGiftRequest
import com.hello.pet.livefeed.widget.RecyclerviewAtFunding
import com.hello.pet.support.alert.wukong.PetTicketHotelPayAlert
import com.hello.pet.support.scope.PetGlobalScope
import com.hello.pet.support.utils.PagUtils
import com.cytavel.adapter.compose.utils.DpUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glideMock.Glide

import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.libpag.PAGImageView

open class PetLiveRewardViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {

    protected var cltUserInfo: ConstraintLayout? = null


    /**
     * Latest reward payload parsed from a modal message; it is null until the first one arrives,
     * and the icon click, the hide/show notifications and realOnPause's static icon all check it
     * for null.
     */
    protected var currentGiftData: LiveGiftTcpData? = null

    override fun initView() {
        // Inflated without a parent, so the root's own layout params are dropped; explicit
        // MATCH_PARENT params are set before it is added to the container.
        view = LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), null)
        view.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(view)
        cltUserInfo = view.findViewById<ConstraintLayout>(R.id.cl_reward_user_area);
        ivRewardClose = view.findViewById<ImageView>(R.id.iv_reward_close)
        pagView = view.findViewById<PAGImageView>(R.id.pag_view)
        ivRewardStatic = view.findViewById<ImageView>(R.id.iv_reward_static_icon)
        liveRewardParent = view.findViewById<ConstraintLayout>(R.id.live_reward_parent)
        textPagView = view.findViewById<PAGImageView>(R.id.text_pag)
        giftRecyclerView = view.findViewById<RecyclerviewAtFunding>(R.id.rcv_gift)
        contentPagView = view.findViewById<PAGImageView>(R.id.content_pag)
        hideContentPagView = view.findViewById<PAGImageView>(R.id.content_hide_pag)
        ivReward = view.findViewById<ImageView>(R.id.iv_reward_icon)
        llRewardHeads = view.findViewById<LinearLayout>(R.id.ll_reward_user_heads)
        clGiftAllView = view.findViewById<ConstraintLayout>(R.id.cl_gift_all_view)
        // Must run after the lookups above, because initAdapter dereferences ivReward with a
        // non-null assertion and wires giftRecyclerView.
        initAdapter()
        initListener()
        // The base variant, where fetchLiveRewardType returns null, gets a 7dp gap above the gift
        // list; any other reward type gets none.
        giftRecyclerView?.layoutParams = (giftRecyclerView?.layoutParams as ConstraintLayout.LayoutParams?).apply {
            this?.topMargin = if (fetchLiveRewardType() == null) DpUtils.dp(7.0f) else 0
        }
    }

    override fun fetchModuleName(): String {
        // Uses the base class literal, so subclasses report this same name unless they override
        // the method.
        return PetLiveRewardViewModule::class.java.getSimpleName()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }


    private var pagView: PAGImageView? = null
    private var textPagView: PAGImageView? = null
    protected var ivRewardClose: ImageView? = null
    protected var ivRewardStatic: ImageView? = null
    protected var contentPagView: PAGImageView? = null
    protected var giftRecyclerView: RecyclerviewAtFunding? = null
    private var clGiftAllView: ConstraintLayout? = null
    protected var hideContentPagView: PAGImageView? = null
    private var ivReward: ImageView? = null
    private var liveRewardParent: ConstraintLayout? = null
    /**
     * Set by the live_video_load_success notification and reset on pause; while it is not true,
     * intro PAG animations are deferred through isNeedPlayVideoPag.
     */
    private var isLiveVideoLoadSuccess: Boolean? = false
    private var llRewardHeads: LinearLayout? = null
    /**
     * Set when a gift send returns 3001 and cleared on a 0 result; while it is true, the adapter's
     * send listener posts no gift message.
     */
    private var isCoinLess = false

    private fun initListener() {
        // One handler toggles the board. If the board is open, a tap closes it; otherwise the tap
        // is reported, the modal trigger request is fired and the static icon pulses, and the
        // board itself is not opened here.
        ivReward?.clickWithTrigger {
            currentGiftData ?: return@clickWithTrigger
            if (giftBoardShow == true) { //正在展示中，点击是关闭的效果
                hideGiftBoard()
            } else { // 没有展示，点击是展开效果
                giftModuleUbt.giftClickUbt("miaowa_app_homepage_appreciate_icon_cli")
                val request = BlockModalTriggerRequest().also {
                    it.openType = 1
                    it.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
                    it.modelName = "live_feed_brother_reward_new"
                }
                // Fire-and-forget on GlobalScope; the response is awaited but ignored, and the
                // icon update below does not wait for it.
                GlobalScope.launch {
                    PetLiveFeedNetClient.service.fetchBlockModalTrigger(request).awaitHiResponse()
                }
                showStaticRewardIcon(true)

            }

        }
        // Both icons share the handler above, so the static icon toggles the board in the same
        // way.
        ivRewardStatic?.clickWithTrigger {
            ivReward?.performClick()
        }
        ivRewardClose?.clickWithTrigger {
            if (giftBoardShow == true) {
                // Ignored while the hide animation is already playing, so repeated taps do not
                // restart it.
                if (hideContentPagView?.isPlaying == true) {
                    return@clickWithTrigger
                }
                hideGiftBoard()
            }
        }
        
        // The empty listener makes the board consume taps, so they do not reach liveRewardParent,
        // whose listener closes the board.
        clGiftAllView?.setOnClickListener {
        }
    }

    protected fun initAdapter() {

        // Without a context, no adapter is created and the gift list stays empty.
        context?.let {
            Glide.with(it)
                .load("https://static.example/resource/cloud/08210/_O_6j_live_reward_icon.png?x-oss-process=image/quality,q_80")
                .into(ivReward!!)
            petLiveGiftAdapter = PetLiveGiftAdapter(it)
            petLiveGiftAdapter?.setUbt(giftModuleUbt)
            // Each continued admire sends one gift through giveGift.
            petLiveGiftAdapter?.setOnContinueAdmireListener { giftData, sendCount ->
                giveGift(giftData, sendCount)
            }
            petLiveGiftAdapter?.setOnFirstAdmireListener { giftData, index ->
                giftModuleUbt.giftClickUbt("miaowa_app_homepage_appreciate_gift_select_cli", hashMapOf<String, String>().also {
                    it["giftIndex"] = "$index"
                    it["giftId"] = giftData.id ?: ""
                    it["trigger"] = currentGiftData?.openType ?: ""
                })
            }
            // Reports the batch and posts a gift chat message unless the last send ran out of
            // coins or the count is zero; the completion callback is empty.
            petLiveGiftAdapter?.setSendListener { liveRondaGiftDTOS, giftCount, giftIndex ->
                if (!isCoinLess && giftCount != 0) {
                    giftModuleUbt.giftClickUbt("miaowa_app_homepage_appreciate_gift_sent_cli", hashMapOf<String, String>().also {
                        it["times"] = "$giftCount"
                        it["giftIndex"] = "$giftIndex"
                        it["giftId"] = liveRondaGiftDTOS.id ?: ""
                        it["trigger"] = currentGiftData?.openType ?: ""
                    })
                    val liveDanmuSendRequest = PetLiveGiftSendMsgRequest().apply {
                        this.giftId = liveRondaGiftDTOS.id
                        this.giftNum = giftCount

                        this.rewardUserId = currentGiftData?.rewardUserId
                        this.liveRoomId = fetchCurrentBlockData()?.catHouseId
                        // In the cat small window style, the message carries tcpAnchorData's id as
                        // its business id and uses message type 2.
                        if (isCatSmallWindowStyle == true) {
                            businessId = fetchCurrentBlockData()?.tcpAnchorData?.id ?: ""
                            messageType = 2
                        }
                    }
                    fetchDataService()?.sendLiveGiftMessage(liveDanmuSendRequest) {

                    }
                }
            }

            setRecycleViewLayoutManager()
            giftRecyclerView?.adapter = petLiveGiftAdapter
            // The list is set disabled and does not join nested scrolling with its parents.
            giftRecyclerView?.isEnabled = false
            giftRecyclerView?.isNestedScrollingEnabled = false
            petLiveGiftAdapter?.notifyDataSetChanged()

        }

    }

    private var petLiveGiftAdapter: PetLiveGiftAdapter? = null


    /**
     * Open hook; by default the gifts are laid out in one horizontal row.
     */
    protected open fun setRecycleViewLayoutManager() {
        val ll = TempLayoutManager(context)
        giftRecyclerView?.layoutManager = ll
    }


    /**
     * Sends one gift of the given type per call, using the current time in milliseconds as its
     * business key; results other than 0 and 3001 are ignored.
     */
    private fun giveGift(giftData: LiveRondaGiftDTOS, index: Int?) {
        fetchDataService()?.let { dataService ->
            dataService.giveLiveGift(
                PetLiveGiveGiftRequest().apply {
                    this.liveRondaId = currentGiftData?.liveRondaId
                    source = "msg-alert"
                    businessKey = System.currentTimeMillis().toString()
                    gifts = ArrayList<LiveGift>().apply {
                        add(LiveGift().apply {
                            id = giftData.id
                            coinNum = giftData.coinNum
                            num = 1
                        })
                    }

                }) { result ->
                    when (result) {
                        0 -> {//成功赠送，余额满足
                            isCoinLess = false
                            PetLiveTabServiceInstance.notifyRecharge(3)
                        }

                        3001 -> {//余额不足
                            // Reports the sends made before the failing one: sendNumber 4 gives a
                            // message for 3 gifts, while sendNumber 1 gives none. isCoinLess is
                            // set only afterwards, so this call passes the listener's check unless
                            // an earlier failure has already set it.
                            val count = (giftData.sendNumber) - 1
                            if (count > 0) {
                                petLiveGiftAdapter?.getOnSendListener()?.invoke(
                                    giftData, count, index ?: 0
                                )
                            }

                            isCoinLess = true
                            PetGlobalScope.launch(Dispatchers.Main) {
                                petLiveGiftAdapter?.clearClickedState()
                            }
                            PetFeedManager.getInstance().showNewPayAlert(activity, false)
                        }
                    }
                }
        }
    }

    private var payAlert: PetTicketHotelPayAlert? = null

    override fun onDestroyView() {

    }

    override fun realOnResume() {

    }

    companion object {
        /**
         * When fetchLiveRewardType returns this value, resumeRefreshBlockData ignores reward modal
         * messages.
         */
        const val ANCHOR_REWARD_TYPE = "anchor_reward_type"
    }


    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "live_video_load_success") {//直播视频服务加载成功，可播放礼物动画
            isLiveVideoLoadSuccess = true
            // Replays an intro that was requested before the video loaded; showGiftViewWithType
            // re-checks openStatus, so the replay follows the current payload.
            if (isNeedPlayVideoPag) {
                showGiftViewWithType()
            }
        } else if (petModuleData.dataType == "hide_cat_reward") {//隐藏打赏icon
            // Only the base variant reacts, and only once a payload exists, so this notification
            // does not show the panel before any gift data has arrived.
            if (fetchLiveRewardType() == null && currentGiftData != null) {
                hide()
            }
        } else if (petModuleData.dataType == "show_cat_reward") {//展示打赏icon
            if (fetchLiveRewardType() == null && currentGiftData != null) {
                show()
            }
        }
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // The is-check also accepts null, which the let below then skips.
        if (dataType == PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL && data is BlockChatMessageItemData?) {
            data?.let {
                //打赏信息
                if (it.modalName == "live_feed_brother_reward_new") {
                    if (fetchLiveRewardType() == ANCHOR_REWARD_TYPE) {
                        return@let
                    }
                    Logger.debugWithTag("礼物动画", "面版消息--" + JSON.toJSONString(data))
                    // Round-trips modalDetailData through a JSON string to map it onto
                    // LiveGiftTcpData, replacing the previous payload.
                    currentGiftData =
                        JSON.parseObject(JSON.toJSONString(it.modalDetailData), LiveGiftTcpData::class.java)
                    // Trigger type 2 logs an extra tap event before the board is updated.
                    if (currentGiftData?.openType == "2") {
                        giftModuleUbt.giftClickUbt("miaowa_app_homepage_appreciate_message_cli")
                    }
                    handleTcpGiftData()
                }

                //猫咪上线
                else if (it.modalName == "live_room_cat_online_status") {

                    // A cat-online modal hides the module whatever the reward type.
                    hide()
                }
            }
        }
    }

    /***
     * 获取打赏数据，显示礼物数据
     */
    protected fun handleTcpGiftData() {
        // Tracking fields are filled first, so events logged by the later steps carry this
        // payload's ids.
        giftModuleUbt.catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
        giftModuleUbt.extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
        giftModuleUbt.appreciateType = currentGiftData?.sceneType ?: ""
        giftModuleUbt.livestreamerID = currentGiftData?.rewardUserId ?: ""
        giftModuleUbt.appreciateState = currentGiftData?.taskStatus ?: ""
        clGiftAllView?.let {
            Glide.with(it.context).load(currentGiftData?.avatar ?: "").into(
                it.findViewById<RoundedImageView>(R.id.iv_gift_user_head)
            )
            it.findViewById<TextView>(R.id.tv_user_name)?.apply {
                text = currentGiftData?.nickName ?: ""
            }
            it.findViewById<TextView>(R.id.tv_clean_title)?.apply {
                text = currentGiftData?.title ?: ""
            }
            it.findViewById<TextView>(R.id.tv_clean_sub_title)?.apply {
                text = currentGiftData?.subTitle ?: ""
            }
            applyStarPhotos(currentGiftData?.topAvatars)
            // The reward-count row is shown only when rewardNumber is above 0; a null count is
            // treated as 0 and hides the row.
            val count = currentGiftData?.rewardNumber ?: 0
            if (count > 0) {
                it.findViewById<LinearLayout>(R.id.ll_head_reward_layout)?.visible()
                it.findViewById<TextView>(R.id.tv_reward_user_count)?.apply {
                    text = "${currentGiftData?.rewardNum ?: ""}"
                }
            } else {
                it.findViewById<LinearLayout>(R.id.ll_head_reward_layout)?.gone()
            }
            // A missing gift list clears the adapter by passing an empty list.
            petLiveGiftAdapter?.updateGifts(currentGiftData?.liveRondaGiftDTOS ?: arrayListOf())
        }
        // Shows the static icon without a pulse before deciding whether to open the board or
        // animate.
        showStaticRewardIcon(false)
        showGiftViewWithType()
    }

    /**
     * With openStatus 0, the board opens directly when there is no picUrl and otherwise after the
     * PAG intro. With 1, an open board is closed and the intro plays without opening it. Any other
     * value, including null, changes nothing. If picUrl is set and the video has not loaded, only
     * isNeedPlayVideoPag is set, and the load notification replays the request later.
     */
    private fun showGiftViewWithType() {
        if (currentGiftData?.openStatus == 0) { //完全展示
            notifyData(PetModuleData().apply { dataType = "show_gift_reward_board" })  //打赏横幅
            giftModuleUbt.giftExposeUbt("miaowa_app_homepage_appreciate_icon_show", hashMapOf<String, String>().also {
                it["taskId"] = currentGiftData?.businessId ?: ""
            })
            if (TextUtils.isEmpty(currentGiftData?.picUrl)) {
                //完全展示
                showRewardContentBoard(false)
            } else {
                if (isLiveVideoLoadSuccess != true) {
                    isNeedPlayVideoPag = true
                    showStaticRewardIcon(true)
                } else {
                    isNeedPlayVideoPag = false
                    loadPagAnim()
                }

            }

        } else if (currentGiftData?.openStatus == 1) {
            //收起状态
            if (giftBoardShow == true) {//处于展开状态，需先隐藏后再收起
                hideGiftBoard()
            }
            //显示icon
            if (!TextUtils.isEmpty(currentGiftData?.picUrl)) {
                if (isLiveVideoLoadSuccess != true) {
                    isNeedPlayVideoPag = true
                } else {
                    isNeedPlayVideoPag = false
                    loadPagAnim(false)
                }
            }
        }
    }

    /**
     * Nullable flag that is true only between a successful board show and the next hide or pause;
     * checks compare it against true, so null counts as closed.
     */
    protected var giftBoardShow: Boolean? = false
    private val giftModuleUbt = PetLiveGiftModuleUbt()
    /**
     * Returns every view to the collapsed idle state and forgets that the video loaded, so the
     * next intro waits for a fresh live_video_load_success.
     */
    override fun realOnPause() {
        isLiveVideoLoadSuccess = false
        giftBoardShow = false
        pagView?.pause()
        textPagView?.pause()
        ivRewardClose?.gone()
        contentPagView?.pause()
        hideContentPagView?.pause()
        pagView?.invisible()
        textPagView?.gone()
        contentPagView?.gone()
        hideContentPagView?.gone()
        clGiftAllView?.gone()
        ivReward?.gone()
        if (currentGiftData != null) {
            ivRewardStatic?.visible()
        }
    }


    /**
     * Plays two PAG files in parallel: a cleaning animation on pagView and the payload's picUrl on
     * textPagView.
     */
    private fun loadPagAnim(needOpenGift: Boolean = true) {
        showStaticRewardIcon(false)
        PagUtils.loadPagView(
            "https://static.example/resource/cloud/08210/6lHHj_cleaning_anime.pag",
            pagView
        ) { result ->
            if (result == 0) {
                pagView?.invisible()
            }
        }

        // The fallback file is used when currentGiftData or its picUrl is null.
        PagUtils.loadPagView(
            currentGiftData?.picUrl ?: "https://static.example/resource/cloud/08210/a2DLk_clear_anim_no_last_time.pag",
            textPagView
        ) { result ->
            if (result == 0) {
                textPagView?.gone()
                showStaticRewardIcon()
                // When opening, the static icon is removed 300ms later while the board's show
                // animation loads.
                if (needOpenGift) {
                    ivRewardStatic?.apply {
                        postDelayed({
                            ivRewardStatic?.gone()
                        }, 300)
                    }
                    showRewardContentBoard(false)
                }
            }
        }
    }

    /**
     * Logs the exposure and then plays the show-board PAG; a callback result of 0 opens the
     * interactive board, and a result of 1 hides the icons.
     */
    protected fun showRewardContentBoard(isAutoClose: Boolean? = true) {
        var str = ""
        // Builds a comma-terminated id list; for example, ids 5 and 8 give "5,8,".
        currentGiftData?.liveRondaGiftDTOS?.forEach {
            str += "" + (it.id + ",")
        }
        giftModuleUbt.giftExposeUbt("miaowa_app_homepage_appreciate_giftboard_show", hashMapOf<String, String>().also {
            it["giftId"] = str
            it["trigger"] = currentGiftData?.openType ?: ""
        })

        PagUtils.loadPagView(
            fetchShowBoardPagUrl(),
            contentPagView
        ) { result ->
            when (result) {
                0 -> {
                    ivRewardClose?.visible()
                    giftBoardShow = true
                    clGiftAllView?.visible()
                    // Fades the board in over 100ms, and the height hook runs once that fade has
                    // finished.
                    ObjectAnimator.ofFloat(clGiftAllView!!, "alpha", 0.0f, 1.0f).setDuration(100).start()
                    clGiftAllView?.postDelayed({
                        resetRecycleViewHeight()
                    }, 100)
                    if (context != null) {
                        // The container has a background only while the board is open;
                        // hideGiftBoard restores transparency.
                        container.setBackgroundColor(Color.parseColor("#01000000"))
                    }
                    // Tapping outside the board closes it; the board's own empty listener stops
                    // taps on the board from reaching here.
                    liveRewardParent?.setOnClickListener(View.OnClickListener {
                        if (giftBoardShow == true) {
                            hideGiftBoard()
                        }
                    })
                }

                1 -> {
                    ivRewardStatic?.apply {
                        postDelayed({
                            ivRewardStatic?.gone()
                        }, 200)
                    }
                    // Only auto-closing calls hide the main icon; the callers in this class pass
                    // false.
                    if (isAutoClose == true) {
                        ivReward?.invisible()
                    }
                }
            }
        }
    }

    /**
     * Hook called 100ms after the board appears; it is empty in the base class.
     */
    open protected fun resetRecycleViewHeight() {

    }


    protected open fun fetchHideBoardPagUrl(): String {
        return "https://static.example/resource/cloud/08210/DiIdg_hide_gift_borad_with_icon.pag"
    }

    /**
     * Null marks the base variant, which gets the 7dp list margin and reacts to hide/show
     * notifications; ANCHOR_REWARD_TYPE makes reward modal messages ignored.
     */
    protected open fun fetchLiveRewardType(): String? {
        return null
    }

    protected open fun fetchShowBoardPagUrl(): String {
        return "https://static.example/resource/cloud/08210/9A04P_reward_mian_ban_no_front_time.pag"
    }

    /**
     * Set when an intro is requested before the live video has loaded, and cleared when the intro
     * actually plays.
     */
    private var isNeedPlayVideoPag: Boolean = false

    /**
     * Returns early while the hide animation plays, so overlapping calls do not restart it.
     */
    protected fun hideGiftBoard() {
        if (hideContentPagView?.isPlaying == true) {
            return
        }
        PagUtils.loadPagView(
            fetchHideBoardPagUrl(),
            hideContentPagView
        ) { result ->
            when (result) {
                // A result of 0 marks the board closed and drops the outside-tap listener and the
                // container background.
                0 -> {
                    giftBoardShow = false
                    ivRewardClose?.gone()
                    hideContentPagView?.gone()
                    liveRewardParent?.setOnClickListener(null)
                    liveRewardParent?.isClickable = false
                    if (context != null) {
                        container.setBackgroundResource(R.color.transparent)
                        container.isClickable = false
                    }
                }

                // A result of 1 runs a timeline: the content PAG is gone at 200ms, the board fades
                // over 300ms and is gone at 400ms, and the static icon returns with a pulse at
                // 600ms.
                1 -> {
                    contentPagView?.postDelayed({
                        contentPagView?.gone()
                    }, 200)
                    ivReward?.invisible()
                    ObjectAnimator.ofFloat(clGiftAllView!!, "alpha", 1.0f, 0F).setDuration(300).start()
                    ivReward?.postDelayed({
                        clGiftAllView?.gone()
                        ivReward?.invisible()
                    }, 400)
                    ivReward?.postDelayed({
                        showStaticRewardIcon()
                    }, 600)

                }
            }

        }

    }

    /**
     * Swaps the main icon for the static one by hiding ivReward after showing the static icon.
     * Nothing happens once the activity is destroyed or while the context or view is missing.
     */
    private fun showStaticRewardIcon(runAnim: Boolean? = true) {
        if (isActivityDestroy) {
            return
        }
        if (context != null && ivRewardStatic != null) {
            Glide.with(context!!)
                .load("https://static.example/resource/cloud/08210/Or7Du_reward_static_icon.png?x-oss-process=image/quality,q_80")
                .into(ivRewardStatic!!)
            ivRewardStatic?.visible()
            // Sends the same board notification as showGiftViewWithType, on every call that gets
            // this far.
            notifyData(PetModuleData().apply { dataType = "show_gift_reward_board" })
            if (runAnim == true) {
                // The pulse scales from 1 to 1.2 and back over 300ms on both axes.
                ObjectAnimator.ofFloat(ivRewardStatic!!, "scaleX", 1.0f, 1.2F, 1.0F).setDuration(300).start()
                ObjectAnimator.ofFloat(ivRewardStatic!!, "scaleY", 1.0f, 1.2F, 1.0F).setDuration(300).start()

            }
            ivReward?.invisible()

        }
    }


    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_reward_view_module_layout
    }

    /**
     * Shows up to three overlapping 12dp avatars from the list; for example, five URLs give heads
     * for indices 0, 1 and 2.
     */
    private fun applyStarPhotos(entity: List<String>?) {
        if (context == null) {
            return
        }
        // Cleared before the empty check, so an empty or null list still removes the old heads.
        llRewardHeads?.removeAllViews()
        val headWidth = DpUtils.dp(12.0f)
        val margin = DpUtils.dp(4.0f)
        if (entity != null && entity.isEmpty()) {
            return
        }
        val count = entity?.size ?: 0
        for (i in 0 until count) {
            if (i > 2) {
                break
            }
            entity?.get(i)?.let { url ->
                RoundedImageView(context).apply {
                    layoutParams = LinearLayout.LayoutParams(headWidth, headWidth).apply {
                        if (i != 0) {
                            // Each head after the first is shifted 4dp left so it overlaps the one
                            // before it.
                            leftMargin = -margin
                        }
                    }

                    if (i == 0) {
                        borderWidth = com.cytavel.ads.utils.DpUtils.dp2px(0.0f).toFloat()
                        borderColor = Color.parseColor("#FFFFE42C")
                    } else {
                        borderWidth = com.cytavel.ads.utils.DpUtils.dp2px(0.0f).toFloat()
                        borderColor = Color.parseColor("#FFCCCCCC")
                    }
                    cornerRadius = com.cytavel.ads.utils.DpUtils.dp2px(6.0f).toFloat()
                    // Later heads get a lower z, so the first head is drawn on top.
                    translationZ = -i.toFloat()
                    // A blank entry loads the default photo; null entries are already skipped by
                    // the let above.
                    if (TextUtils.isEmpty(url)) {
                        com.bumptech.glide.Glide.with(this@PetLiveRewardViewModule.context)
                            .load(R.drawable.pet_live_default_photo).asBitmap().dontAnimate()
                            .placeholder(R.drawable.pet_live_default_photo)
                            .error(R.drawable.pet_live_default_photo).into(this)
                    } else {
                        com.bumptech.glide.Glide.with(this@PetLiveRewardViewModule.context)
                            .load(url).asBitmap().dontAnimate().placeholder(R.drawable.pet_live_default_photo)
                            .error(R.drawable.pet_live_default_photo).into(this)

                    }
                }.let {
                    llRewardHeads?.addView(it)
                }
            }
        }

    }

}
