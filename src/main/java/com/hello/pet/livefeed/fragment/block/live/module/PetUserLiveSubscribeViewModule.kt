/*
 * A live-room view module that shows a subscribe card with a name label, a reward-count label and
 * a rounded head image, filled from the current block's user live data when the view is set up.
 * `initView` must run before `updateData`, because `updateData` writes to the lateinit head image.
 * Later reward-count change messages reach `resumeRefreshBlockData`, which rewrites only the
 * reward label. When the card is shown, it sends its bottom edge plus 12dp to other modules.
 * `setFollowViewVisible` switches the follow area and widens or narrows a left placeholder to
 * match.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.support.kotlin.extensions.hide
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glideMock.Glide

open class PetUserLiveSubscribeViewModule : PetBaseViewModule {

    constructor(container: ViewGroup, iPetFlowView: IPetFlowContext) : super(
        container,
        iPetFlowView
    )

    private var tvBasicInfoName: TextView? = null
    private var tvBasicInfoReward: TextView? = null
    /**
     * Assigned only in `initView`, so calling `updateData` before it throws
     * `UninitializedPropertyAccessException` when a cover or avatar image is loaded.
     */
    private lateinit var ivBasicInfoHead: RoundedImageView


    override fun fetchModuleName(): String {
        return PetUserLiveSubscribeViewModule::class.java.simpleName
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_user_live_subscribe_view
    }

    override fun initView() {
        super.initView()
        ivBasicInfoHead = view.findViewById(R.id.iv_user_live_subscribe_head)
        tvBasicInfoName = view.findViewById(R.id.tv_user_live_subscribe_name)
        tvBasicInfoReward = view.findViewById(R.id.tv_user_live_subscribe_reward)
        // 更新一次
        val blockData = fetchCurrentBlockData()
        // The labels and image are filled here only when both the block data and its
        // `userLiveData` are non-null; otherwise they keep whatever the layout defines.
        blockData?.let {
            val userLiveData = blockData.userLiveData
            userLiveData?.let {
                updateData(roomName = userLiveData.roomName, roomCover = userLiveData.roomCover, rewardCount = userLiveData.rewardCount, roomAvatar = userLiveData.roomAvatar)
            }

        }
    }


    /**
     * Only hides the label; `updateData` and `resumeRefreshBlockData` still set its text, so it
     * stays hidden but current.
     */
    fun hideRewardInfo() {
        tvBasicInfoReward?.hide()
    }

    override fun onDestroyView() {

    }


    override fun show() {
        super.show()
        // 通知其他模块本视图底部位置（额外加 12dp）
        val petModuleData = PetModuleData()
        petModuleData.dataType = "subscribe_bottom_value"
        // `view.bottom` is in pixels relative to the parent and is 0 before layout; e.g. bottom
        // 200px on a density-3 screen gives 200 + 36 = 236.
        petModuleData.data = view.bottom + DpUtils.dp2px(12f)
        notifyData(petModuleData)
    }

    override fun realOnResume() {

    }

    override fun realOnPause() {

    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)

    }

    /**
     * A null name becomes an empty label, and a null reward count is shown as "0" followed by the
     * same fixed suffix. The head image is loaded only while a context exists.
     */
    protected open fun updateData(roomName: String?, roomCover: String?, rewardCount: String?, roomAvatar: String?) {
        tvBasicInfoName?.text = roomName ?: ""
        rewardCount?.let {
            tvBasicInfoReward?.text = "$rewardCount\u6b21\u8d5e\u8d4f"
        } ?: run {
            tvBasicInfoReward?.text = "0\u6b21\u8d5e\u8d4f"
        }
        // `TextUtils.isEmpty` is true for both null and "", so either case falls through to the
        // avatar.
        if (!TextUtils.isEmpty(roomCover)) {
            // Both branches ask `PetOssUtils` for an 80x80 resized URL before Glide center-crops
            // it into the head view.
            val successUrl =
                PetOssUtils.buildResizedImageUrl(roomCover ?: "", 80, 80)
            context?.run {
                Glide.with(this)
                    .load(successUrl)
                    .centerCrop()
                    .into(ivBasicInfoHead)
            }
        } else {
            // If the avatar is also null, an empty string is passed to `buildResizedImageUrl`.
            val error = PetOssUtils.buildResizedImageUrl(
                roomAvatar
                    ?: "", 80, 80
            )
            context?.run {
                Glide.with(this)
                    .load(error)
                    .centerCrop()
                    .into(ivBasicInfoHead)
            }

        }
    }

    /**
     * 显示或隐藏关注按钮，并调整左侧占位宽度
     */
    fun setFollowViewVisible(visible: Boolean) {
        // When visible, the follow area appears and the left placeholder shrinks to 5dp. When
        // hidden, it grows to 15dp so the left spacing is kept. Reassigning `layoutParams`
        // requests a new layout so the width change takes effect.
        if (visible) {
            view.findViewById<RelativeLayout>(R.id.rl_user_live_subscribe_follow)?.run {
                visibility = View.VISIBLE
            }
            val params: ViewGroup.LayoutParams? = view.findViewById<View>(R.id.rl_user_live_left_placeholder)?.layoutParams
            params?.run {
                width = DpUtils.dp2px(5f)
            }
            view.findViewById<View>(R.id.rl_user_live_left_placeholder)?.layoutParams = params
        } else {
            view.findViewById<RelativeLayout>(R.id.rl_user_live_subscribe_follow)?.run {
                visibility = View.GONE
            }
            val params: ViewGroup.LayoutParams? = view.findViewById<View>(R.id.rl_user_live_left_placeholder)?.layoutParams
            params?.run {
                width = DpUtils.dp2px(15f)
            }
            view.findViewById<View>(R.id.rl_user_live_left_placeholder)?.layoutParams = params
        }
    }

    /**
     * Only reward-count change messages that carry a `BlockChatMessageItemData` are handled; every
     * other data type or payload is ignored.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        // 刷新请求过来的数据
        if (dataType == PetRoomSubDataType.DATA_CHANGE_REWARD_COUNT_MESSAGE && data is BlockChatMessageItemData) {
            val rewardCount = (data as? BlockChatMessageItemData)?.rewardCount
            // A null count shows "0"; otherwise the message's count is shown with the same suffix
            // that `updateData` uses.
            if (data.rewardCount == null) {
                tvBasicInfoReward?.text = "0\u6b21\u8d5e\u8d4f"
            } else {
                tvBasicInfoReward?.text = "${rewardCount}\u6b21\u8d5e\u8d4f"
            }
        }
    }
}
