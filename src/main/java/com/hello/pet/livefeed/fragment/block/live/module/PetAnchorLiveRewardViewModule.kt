/*
 * Shows the gift reward board for an anchor live room, pinned to the bottom of its container
 * instead of the top. Gift data is requested for the current anchor id in three cases: at view
 * setup, when a room-change notification arrives for a different id, and when the static icon is
 * tapped with no data held. Each successful response is stored, processed by handleTcpGiftData and
 * then passed to a callback. isNeedTwoLines (more than four gifts) decides the board aspect ratio,
 * the recycler height and scrolling, the layout manager and which PAG animations are used.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.repo.request.BlockAnchorGiftDataRequest
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.visible
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.logger.Logger
import com.bumptech.glideMock.Glide

class PetAnchorLiveRewardViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetLiveRewardViewModule(container, iPetFlowView) {


    private var llRewardParent: LinearLayout? = null

    override fun initView() {
        // The request is started before super.initView, but the resize runs only in the callback,
        // which fires only on a successful response.
        fetchGift {
            resetViewHeight()
        }
        super.initView()
        llRewardParent = view.findViewById(R.id.ll_reward_parent)
        (contentPagView?.layoutParams as LayoutParams?)?.apply {
            topToTop = LayoutParams.UNSET
            topToBottom = LayoutParams.UNSET
            bottomToBottom = LayoutParams.PARENT_ID
            bottomMargin = DpUtils.dp2px(60f)
        }.also {
            contentPagView?.layoutParams = it
            // Both PAG views get the same LayoutParams instance, so later edits to it in
            // resetViewHeight affect both views.
            hideContentPagView?.layoutParams = it
        }
        (ivRewardStatic?.layoutParams as LayoutParams?)?.apply {
            topToTop = LayoutParams.UNSET
            topToBottom = LayoutParams.UNSET
            bottomToBottom = LayoutParams.PARENT_ID
            bottomMargin = DpUtils.dp2px(72f)
        }.also {
            ivRewardStatic?.layoutParams = it
        }
        ivRewardStatic?.visible()
        (llRewardParent?.layoutParams as LayoutParams?)?.apply {
            topMargin = DpUtils.dp2px(33f)
        }.also {
            llRewardParent?.layoutParams = it
        }
        (ivRewardClose?.layoutParams as LayoutParams?)?.apply {
            width = DpUtils.dp2px(20f)
            height = DpUtils.dp2px(20f)
            topMargin = 0
        }.also {
            ivRewardClose?.layoutParams = it
        }
        ivRewardStatic?.apply {
            visibility = View.VISIBLE
            // Each tap toggles the board: hide it if it is showing, otherwise rebuild the adapter
            // and size before showing it.
            clickWithTrigger {
                if (giftBoardShow == true) {
                    hideGiftBoard()
                } else {
                    initAdapter()
                    resetViewHeight()
                    // With no cached data the board is shown only after a fetch succeeds; with
                    // cached data it is reprocessed and shown at once.
                    if (currentGiftData == null) {
                        fetchGift {
                            showRewardContentBoard(false)
                        }
                    } else {
                        handleTcpGiftData()
                        showRewardContentBoard(false)
                    }
                }
            }
            if (context != null) {
                Glide.with(context)
                    .load("https://assets.example/resource/static/08210/Or7Du_reward_static_icon.png?x-oss-process=image/quality,q_80")
                    .into(this)
            }
        }
    }

    /**
     * Both branches use the full screen width and a fixed ratio, e.g. a 1080px screen gives
     * 1080*586/750 ≈ 844px for two rows or 1080*450/750 = 648px for one; the gift list scrolls
     * only in the two-row case.
     */
    private fun resetViewHeight() {
        if (isNeedTwoLines()) {
            (contentPagView?.layoutParams as LayoutParams?)?.apply {
                width = ScreenUtils.getScreenWidth(context)
                dimensionRatio = "750:586"
            }.also {
                hideContentPagView?.layoutParams = it
                contentPagView?.layoutParams = it
            }
            giftRecyclerView?.setScroll(true)
        } else {
            (contentPagView?.layoutParams as LayoutParams?)?.apply {
                width = ScreenUtils.getScreenWidth(context)
                dimensionRatio = "750:450"
            }.also {
                hideContentPagView?.layoutParams = it
                contentPagView?.layoutParams = it
            }
            giftRecyclerView?.setScroll(false)
        }
    }

    override fun realOnResume() {
        super.realOnResume()
        ivRewardStatic?.visible()
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        val data = petModuleData.data
        // A refetch happens only when the notified item's id differs from the id of the last
        // request.
        if (petModuleData.dataType == "load_guard_live_video" && data is BlockChatMessageItemData) {
            if (data.id != giftLiveRoomId) {
                // 更换房间请求新的礼物列表
                fetchGift {
                    resetViewHeight()
                }
            }
        }
    }

    override fun resetRecycleViewHeight() {
        super.resetRecycleViewHeight()
        val needTwoLine = isNeedTwoLines()
        if (needTwoLine) {
            (giftRecyclerView?.layoutParams as LayoutParams?)?.apply {
                // Two-row height is the PAG height (308dp if the view is absent) minus the user
                // info height (114 raw pixels if absent) minus 54dp; e.g. 844 - 200 - 162 (54dp at
                // density 3) = 482px.
                height =
                    ((contentPagView?.height
                        ?: DpUtils.dp2px(308f)) - (cltUserInfo?.height
                        ?: 114) - DpUtils.dp2px(54f))
            }.also {
                Logger.debugWithTag(
                    "打赏礼物的位置",
                    "pag高度" + contentPagView?.height + "---用户信息高度--" + cltUserInfo?.height
                )
                it?.topMargin = 0
                giftRecyclerView?.layoutParams = it
            }
        } else {
            (giftRecyclerView?.layoutParams as LayoutParams?)?.apply {
                // One row gets a fixed 116dp height with a 10dp gap.
                height = DpUtils.dp2px(116f)
                topMargin = DpUtils.dp2px(10f)
            }.also {
                giftRecyclerView?.layoutParams = it
            }
        }
        // The PAG view's top is broadcast so other modules can position the gift animation; it is
        // null when the view is absent.
        val contentTop = contentPagView?.top
        notifyData(PetModuleData().apply {
            dataType = "change_gift_anim_height"
            data = contentTop
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 判断是否需要展示两行
     */
    private fun isNeedTwoLines(): Boolean {
        // Null data counts as zero gifts, so 4 gifts stay on one row and 5 switch to two.
        val listSize = currentGiftData?.liveRondaGiftDTOS?.size ?: 0
        if (listSize > 4) {
            return true
        } else {
            return false
        }
    }

    override fun fetchHideBoardPagUrl(): String {
        // The animation pair follows the row count, so both URLs must change together with the
        // board ratio.
        return if (!isNeedTwoLines()) {
            "https://assets.example/resource/static/08210/GKmIu_reward_hide_with_icon.pag"
        } else {
            "https://assets.example/resource/static/08210/JRobl_guard_live_hide_board.pag"
        }
    }

    override fun fetchShowBoardPagUrl(): String {
        return if (!isNeedTwoLines()) {
            "https://assets.example/resource/static/08210/xImEa_reward_show_with_icon.pag"
        } else {
            "https://assets.example/resource/static/08210/IgXri_guard_live_show_board.pag"
        }
    }

    override fun fetchModuleName() = PetAnchorLiveRewardViewModule::class.java.simpleName

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Holds the anchor id of the most recent gift request and is compared against room-change
     * notifications.
     */
    private var giftLiveRoomId: String? = null


    private fun fetchGift(callback: () -> Unit) {
        // The id is recorded before the response arrives, so even a failed request marks this room
        // as requested and the same id will not trigger another fetch.
        giftLiveRoomId = fetchCurrentBlockData()?.tcpAnchorData?.id
        fetchDataService()?.requestAnchorGift(
            BlockAnchorGiftDataRequest().apply {
                // An empty id is sent when no anchor data is present.
                id = fetchCurrentBlockData()?.tcpAnchorData?.id?:""
            }) { success, giftDataResp ->
                if (success) {
                    currentGiftData = giftDataResp
                    handleTcpGiftData()
                    callback.invoke()
                }
            }

    }

    override fun fetchLiveRewardType(): String {
        return "anchor_reward_type"
    }

    override fun setRecycleViewLayoutManager() {
        if (isNeedTwoLines()) {
            // Four columns match the four-gift threshold, so two rows start at the fifth gift.
            giftRecyclerView?.layoutManager = GridLayoutManager(context, 4)
        } else {
            super.setRecycleViewLayoutManager()
        }
    }
}
