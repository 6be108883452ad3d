/*
 * Builds a live block page for the user type "person_type_normal_user" on top of
 * PetConvertLiveBlockFragment. addPageModule attaches the subscribe, online-info, anxious,
 * cat-come, month-card and bottom-pop modules to their containers in the fragment view, then sends
 * a "change_anchor_live_small_full_window" event. The anchor video and reward modules are created
 * later, in onUpdateData, when the first "load_guard_live_video" message with status 1 arrives.
 * After that, the message and a window event are sent through onUpdateData again. onResume tells
 * PetLiveTabServiceInstance whether this block is in small-window or full-screen mode.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveTabServiceInstance
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.module.PetAnchorLiveRewardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetAnchorLiveViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetAnxiousViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetBottomPopViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetCatComeViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetMonthCardBuyViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetNormalUserLiveSubscribeViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetUserLiveOnlineInfoViewModule
import com.cytavel.publicbundle.logger.Logger

open class PetNormalUserLiveBlockFragment: PetConvertLiveBlockFragment() {

    private var petUserLiveSubscribeViewModule: PetNormalUserLiveSubscribeViewModule? = null

    private var petUserLiveOnlineInfoViewModule: PetUserLiveOnlineInfoViewModule? = null

    private var petAnxiousViewModule: PetAnxiousViewModule? = null

    private var petCatComeViewModule: PetCatComeViewModule? = null

    private var petMonthCardBuyViewModule: PetMonthCardBuyViewModule? = null

    private var petAnchorLiveRewardViewModule: PetAnchorLiveRewardViewModule? = null

    /**
     * Stays null until the first qualifying anchor-stream message. Its non-null value is also the
     * guard in onUpdateData that stops the video and reward modules from being created a second
     * time.
     */
    var petAnchorLiveVideoViewModule: PetAnchorLiveViewModule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Open so that subclasses can supply a different reward module. It reads view!!, so it must
     * only run while the fragment view exists, as it does when called from onUpdateData.
     */
    protected open fun createAnchorLiveRewardViewModule(): PetAnchorLiveRewardViewModule {
        return PetAnchorLiveRewardViewModule(view!!.findViewById<ConstraintLayout>(R.id.fl_live_reward_view_group),
            this
        )
    }

    override fun onTopTagShowStatusChange(isShow: Boolean) {
        super.onTopTagShowStatusChange(isShow)
        if (isShow) {
            if (isCatSmallWindow == true) {
            }else {
            }
        }else {
            if (isCatSmallWindow == true) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the block at the current position may change the window mode.
        if (isCurrentBlockPosition() == false) {
            return
        }
        // Small window sets mode 1; full screen sets mode 0 (read by the feed's tag header).
        if (isCatSmallWindow == true) {
            //设为小窗状态
            PetLiveTabServiceInstance.setTabPosition(1)
        }else {
            //设为全屏状态
            PetLiveTabServiceInstance.setTabPosition(0)
        }
    }

    override fun addPageModule() {
        super.addPageModule()
        // Every lookup here uses view!!, so addPageModule throws if it runs before the view is
        // created or after it is destroyed.
        petUserLiveSubscribeViewModule = PetNormalUserLiveSubscribeViewModule(view!!.findViewById<ConstraintLayout>(R.id.cl_subscribe_view_group),
            this)
        addViewModule(petUserLiveSubscribeViewModule!!)
        petUserLiveOnlineInfoViewModule = PetUserLiveOnlineInfoViewModule(view!!.findViewById<FrameLayout>(R.id.group_chat_view_group),
            this)
        addViewModule(petUserLiveOnlineInfoViewModule!!)

        petAnxiousViewModule = PetAnxiousViewModule(view!!.findViewById<LinearLayout>(R.id.ll_pet_anxious_view_group),
            this)
        petAnxiousViewModule?.let { addViewModule(it) }

        petCatComeViewModule = PetCatComeViewModule(view!!.findViewById<LinearLayout>(R.id.ll_pet_cat_come_view_group),
            this)
        petCatComeViewModule?.let { addViewModule(it) }

        petMonthCardBuyViewModule = PetMonthCardBuyViewModule(view!!.findViewById<LinearLayout>(R.id.ll_pet_month_card_view_group),
            this)
        petMonthCardBuyViewModule?.let { addViewModule(it) }

        addViewModule(PetBottomPopViewModule(view!!.findViewById<FrameLayout>(R.id.fl_bottom_pop_area),
            this))

        // Sent only after all modules are added, so the window-mode event is handled by the fully
        // built page.
        val moduleDataResult = PetModuleData()
        moduleDataResult.dataType = "change_anchor_live_small_full_window"
        onUpdateData(moduleDataResult)
    }

    override fun hideNormalUserView() {
        super.hideNormalUserView()
        // Safe calls are needed because petAnchorLiveRewardViewModule is null until the anchor
        // stream message arrives. Before then, only the online-info and subscribe modules change.
        petUserLiveOnlineInfoViewModule?.show()
        petUserLiveSubscribeViewModule?.show()
        petAnchorLiveRewardViewModule?.show()
    }

    override fun showNormalUserView() {
        super.showNormalUserView()
        petUserLiveOnlineInfoViewModule?.hide()
        petUserLiveSubscribeViewModule?.hide()
        petAnchorLiveRewardViewModule?.hide()
    }

    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        // All three conditions must hold. For example, a first message with status 1 creates the
        // modules. A repeat message is skipped because petAnchorLiveVideoViewModule is already
        // set. A message with status null or 0 leaves everything unchanged.
        if (petModuleData.dataType == "load_guard_live_video" && petModuleData.data is BlockChatMessageItemData && petAnchorLiveVideoViewModule == null) {
            val data: BlockChatMessageItemData = petModuleData.data as BlockChatMessageItemData
            if (data.status != null && data.status == 1) {
                Logger.debugWithTag("主播拉流", "收到主播拉流的tcp消息--${JSON.toJSONString(petModuleData.data)}")
                petAnchorLiveVideoViewModule = PetAnchorLiveViewModule(view!!.findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2),
                    this)
                addViewModule(petAnchorLiveVideoViewModule!!)
                petAnchorLiveRewardViewModule = createAnchorLiveRewardViewModule()
                if (petAnchorLiveRewardViewModule != null) {
                    addViewModule(petAnchorLiveRewardViewModule!!)
                }
                // Re-dispatch now that the live video module exists so it receives this data
                this.onUpdateData(petModuleData)

                // A second window-mode event is sent so that the newly added video and reward
                // modules also receive the current small/full state.
                val moduleDataResult = PetModuleData()
                moduleDataResult.dataType = "change_anchor_live_small_full_window"
                onUpdateData(moduleDataResult)
            }
        }
    }

    /**
     * Fixed identifier for this fragment's user type. Overriding classes can return a different
     * one.
     */
    override fun fetchUserType(): String {
        return "person_type_normal_user"
    }
}
