package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.service.IPetPlayControl
import com.hello.pet.livefeed.widget.PetBlockModalAlertWidget
import com.hello.petplayer.livevideo.PetLiveVideoPlayer
import com.hello.pet.livefeed.fragment.block.live.module.PetCatLiveViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveFeedGuidViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveFeedLandingPromptViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveGroupChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveIntimacyGiftAnimViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardGiftAnimViewModuleV2
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveRewardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveSubscribeBoardViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveSubscribeViewModule

/**
 * The cat-house live block (block type 0): the live video, the subscribe bar, the chat, the
 * bottom bar (comment, feed, share), gifts, the group-chat entry and the live-room guides, each a
 * view module in its own container. Entering the block loads the room's sub data and hands every
 * change to all modules.
 */
open class PetLiveBlockFragmentV2 : PetBaseBlockFragment(), IPetPlayControl {

    companion object {
        /** The live block fragment for one feed entry; [blockData] becomes its mData. */
        fun createBlockFragment(blockData: Map<String, Any>): PetBaseBlockFragment {
            val fragment = PetLiveBlockFragmentBuilder.createFragment()
            fragment.mData = blockData
            return fragment
        }
    }

    override fun getContentViewId(): Int = R.layout.pet_live_block_fragment_v2

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    /** The bottom bar module; live variants (e.g. the shopping live) supply their own. */
    protected open fun createPetLiveBottomViewModule(): PetLiveBottomViewModule {
        return PetLiveBottomViewModule(requireView().findViewById(R.id.ll_comment_view_group), this)
    }

    /** The live video module; the bottom bars record and snapshot through its player. */
    protected lateinit var videoModule: PetCatLiveViewModule

    override fun fetchPlayControl(): PetLiveVideoPlayer? =
        if (this::videoModule.isInitialized) videoModule.fetchPlayControl() else null

    /** Who watches: null for the plain cat-house live, "person_type_normal_user" etc. in subclasses. */
    protected open fun fetchUserType(): String? = null

    override fun addPageModule() {
        super.addPageModule()
        val root = requireView()
        videoModule = PetCatLiveViewModule(root.findViewById(R.id.fl_pet_live_video_view_group), this)
        addViewModule(videoModule)
        addViewModule(PetLiveSubscribeViewModule(root.findViewById(R.id.ctl_subscribe), this))
        addViewModule(createPetLiveBottomViewModule().bindPlayControl(this))
        addViewModule(PetLiveChatViewModule(root.findViewById(R.id.ll_chat_container), this))
        addViewModule(PetLiveRewardViewModule(root.findViewById<ViewGroup>(R.id.fl_live_gift_view_group), this))
        addViewModule(PetLiveGroupChatViewModule(root.findViewById(R.id.fl_group_chat_entry), this))
        addViewModule(PetLiveSubscribeBoardViewModule(root.findViewById(R.id.fl_subscribe_board), this))
        addViewModule(PetLiveFeedGuidViewModule(root.findViewById(R.id.fl_feed_guid), this))
        addViewModule(PetLiveFeedLandingPromptViewModule(root.findViewById(R.id.fl_landing_prompt), this))
        addViewModule(PetLiveIntimacyGiftAnimViewModule(root.findViewById(R.id.fl_intimacy_gift_anim), this))
        addViewModule(PetLiveRewardGiftAnimViewModuleV2(root.findViewById(R.id.fl_reward_gift_anim), this))
    }

    override fun onResume() {
        super.onResume()
        if (isCurrentBlockPosition()) {
            blockDataService?.loadRoomSubData(fetchCurrentBlockData()) { type, data ->
                if (fetchIsDestroyView()) return@loadRoomSubData
                dispatchRoomData(data, type)
            }
        }
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {
        dispatchRoomData(blockRoomData, PetRoomSubDataType.DATA_CHANGE)
    }

    /** A subscribe or a feed changed the house: its data is reloaded for the modules. */
    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        if (petModuleData.dataType == "subscribe_refresh_block_data") {
            blockDataService?.refresh(fetchCurrentBlockData()) { _, data ->
                if (!fetchIsDestroyView()) dispatchRoomData(data, PetRoomSubDataType.DATA_CHANGE)
            }
        }
    }

    /** Hides the block's modal alert (e.g. for a guard watching the live). */
    protected fun hideBlockModalWidget() {
        view?.findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)?.hideModal()
    }

    /** Hands a room data change to every module; a TCP modal shows in the block's modal widget. */
    protected fun dispatchRoomData(data: Any?, type: PetRoomSubDataType) {
        if (type == PetRoomSubDataType.DATA_CHANGE_DATA_MAN_MODAL && data is BlockChatMessageItemData) {
            view?.findViewById<PetBlockModalAlertWidget>(R.id.pet_block_modal_widget)?.showModal(activity, data)
        }
        // A pushed anchor (cat hero) live in this house: the block keeps it; the first loads its video.
        val firstAnchor = type == PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE && data is BlockChatMessageItemData &&
            fetchCurrentBlockData()?.tcpAnchorData == null
        if (type == PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE && data is BlockChatMessageItemData) {
            fetchCurrentBlockData()?.tcpAnchorData = data
        }
        fetchViewModule().forEach {
            it.resumeRefreshBlockData(data, type)
        }
        // The room's (re)loaded data refreshes the subscribe bar, video (mute, maintenance), bottom bar and others.
        if (data is BlockRoomData) onUpdateData(PetModuleData().apply { dataType = "refresh_subscribe_view_data"; this.data = data })
        // ... and the house's IM group entry
        if (data is BlockRoomData) onUpdateData(PetModuleData().apply { dataType = "showGroupInfo"; this.data = data })
        // A pushed subscribe tip (title and picture) goes to the subscribe board and bar.
        if (type == PetRoomSubDataType.DATA_CHANGE_SUBSCRIBE_CATHOUSE_TIP && data is BlockChatMessageItemData) {
            onUpdateData(PetModuleData().apply { dataType = "showSubTipsWithImage_showSubTipsWithImage"; this.data = data })
        }
        if (firstAnchor) onUpdateData(PetModuleData().apply { dataType = "load_guard_live_video"; this.data = data })
    }

    override fun fetchIsDestroyView(): Boolean = view == null || !isAdded
}
