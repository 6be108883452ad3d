/*
 * Shows the viewer count and the network quality of a user live room. The count starts from the
 * block data's onlineNum. After that it changes only when a BlockChatMessageItemData arrives,
 * either through a USER_ONOPEN or USER_OUTHOUSE refresh or through an onlineinfo update
 * notification. A finish notification hides the view, and onNetworkStateChange switches the
 * network label and icon by status code.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.support.kotlin.extensions.hideView

class PetUserLiveOnlineInfoViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    private var tvOnlineNumber: TextView? = null
    private var ivOnlineSignal: ImageView? = null
    private var tvOnlineNetWork: TextView? = null

    override fun fetchContentViewLayoutId(): Int =
            R.layout.pet_user_live_online_info_view

    override fun fetchModuleName(): String =
            PetUserLiveOnlineInfoViewModule::class.java.simpleName

    override fun initView() {
        super.initView()

        tvOnlineNumber = view.findViewById(R.id.tv_user_live_online_number)
        ivOnlineSignal = view.findViewById(R.id.iv_user_live_online_info_signal)
        tvOnlineNetWork = view.findViewById(R.id.tv_user_live_online_info_network)

        val dataModel = fetchCurrentBlockData()
        // A null or non-positive count shows "1人在看". The text uses the raw onlineNum and not the
        // converted value, so 37 shows "37人在看" and 0 shows the fallback.
        if (dataModel?.userLiveData?.onlineNum != null && (dataModel.userLiveData?.onlineNum?.toInt() ?: 0) > 0) {
            tvOnlineNumber?.text = "${dataModel.userLiveData?.onlineNum}人在看"
        } else {
            tvOnlineNumber?.text = "1人在看"
        }
    }

    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {
        // Both types are handled the same way, and any other type is ignored.
        if (type === PetRoomSubDataType.USER_ONOPEN) {
            updateInfoByData(data)
        } else if (type === PetRoomSubDataType.USER_OUTHOUSE) {
            updateInfoByData(data)
        }
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)

        // Other data types fall through with only the base handling.
        if (petModuleData.dataType == "pet.ec.live.onlineinfo.update") {
            updateInfoByData(petModuleData.data)
        } else if (petModuleData.dataType == "pet.ec.live.finish.notify") {
            view.hideView()
        }
    }

    private fun updateInfoByData(data: Any?) {
        // Data of any other type is dropped silently, and the text stays as it was.
        if (data is BlockChatMessageItemData) {
            val messageITemData: BlockChatMessageItemData = data
            // Clamps the count to at least 1 by writing into the passed object, so 0 becomes 1 for
            // the caller too.
            if (messageITemData.onlineUser < 1) {
                messageITemData.onlineUser = 1
            }
            Logger.debugWithTag("在线人数", "tcp过来-USER_ONOPEN--" + messageITemData.onlineUser)
            tvOnlineNumber?.text = "${messageITemData.onlineUser}人在看"
        }
    }

    fun onNetworkStateChange(petModuleData: PetModuleData) {
        // The code is compared as an Int, so a value stored as another type matches neither
        // branch. Codes other than these two leave the label, the icon and the toast untouched.
        if (petModuleData.extraData?.get("code") == 1101) {
            // 1101 网络卡顿 文案：当前网络情况较差，建议切换到更好的网络哦～
            tvOnlineNetWork?.text = "网络较差"
            ivOnlineSignal?.setImageResource(R.drawable.pet_block_user_live_network_poor)

            // The toast shows on every 1101 report, while recovery changes the UI without one.
            toast("当前网络情况较差，建议切换到更好的网络哦～")
        } else if (petModuleData.extraData?.get("code") == 1122) {
            // 1122 网络恢复正常
            tvOnlineNetWork?.text = "网络良好"
            ivOnlineSignal?.setImageResource(R.drawable.pet_block_user_live_network_normal)
        }
    }

    /**
     * Nothing is held here that needs releasing or refreshing across the lifecycle.
     */
    override fun onDestroyView() {
    }

    override fun realOnPause() {
    }

    override fun realOnResume() {
    }
}
