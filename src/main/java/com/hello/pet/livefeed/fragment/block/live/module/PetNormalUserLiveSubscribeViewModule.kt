/*
 * Drives the follow card in a normal user's live room. Anchor info can arrive through
 * resumeRefreshBlockData or through the "pet.ec.anchor.info.update" notification, and both paths
 * do the same three things: refresh the room text and images, ask the network whether the user
 * already follows the anchor, and build the tracking data once. Clicking the follow row sends a
 * follow request through a view model tied to the fragment, and a successful request hides the
 * follow view. A live-finish notification hides the whole module view.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.fragment.block.live.ubt.PetLiveAnchorModuleUbt
import com.hello.pet.livefeed.repo.model.PetBlockDynamicViewModel
import com.hello.pet.support.scope.PetScope
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.support.kotlin.extensions.hideView
import com.pet.virtual.main.model.api.UserRelationshipStatusRequest
import com.pet.virtual.main.net.MineNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetNormalUserLiveSubscribeViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetUserLiveSubscribeViewModule(container, iPetFlowView) {

    /**
     * Stays null until the first anchor data arrives, so clicks before then send no tracking event
     * because of the safe call.
     */
    private var petLiveAnchorModuleUbt: PetLiveAnchorModuleUbt? = null

    private val viewModel: PetBlockDynamicViewModel by lazy {
        // The flow context must be a Fragment, or the first access throws ClassCastException;
        // other callers that ask the same fragment's provider get the same instance.
        ViewModelProvider(iPetFlowView as Fragment).get(PetBlockDynamicViewModel::class.java)
    }

    private fun initUbtData(anchorId: String?) {
        // Only the first anchor's values are kept, so later updates with a different anchorId do
        // not change the tracking data.
        if (petLiveAnchorModuleUbt == null){
            val data = PetLiveAnchorModuleUbt().apply {
                catHouseId = fetchCurrentBlockData()?.catHouseId ?: ""
                ubtAdSource = iPetFlowView.fetchAdSource() ?: ""
                keeperId = anchorId?:""
                extraInfo = fetchCurrentBlockData()?.extra_info ?: ""
            }
            petLiveAnchorModuleUbt = data
        }
    }

    override fun initView() {
        super.initView()

        view.findViewById<RelativeLayout?>(R.id.rl_user_live_subscribe_follow)?.clickWithTrigger {
            petLiveAnchorModuleUbt?.clickUbt("miaowa_app_homepage_user_liveroom_follow_cli")
            // A null followStatus counts as not followed, so the request is still sent.
            if (fetchCurrentBlockData()?.tcpAnchorData?.followStatus == true) {
                // already followed
            } else {
                // Missing user, anchor or record ids are sent as empty strings, not skipped.
                viewModel.followAnchor(
                    fetchUserId() ?: "",
                    fetchCurrentBlockData()?.tcpAnchorData?.anchorId ?: "",
                    1,
                    4,
                    fetchCurrentBlockData()?.tcpAnchorData?.id ?: ""
                ) { success, msg, _ ->
                    if (success) {
                        toast("关注成功")
                        // Hiding the follow view stops a second follow request for the same
                        // anchor.
                        setFollowViewVisible(false)
                    } else {
                        toast(msg)
                    }
                }
            }
        }

    }

    override fun fetchModuleName(): String {
        return PetNormalUserLiveSubscribeViewModule::class.java.simpleName
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // 更新 更新数据的数据源
        if (petModuleData.dataType == "pet.ec.anchor.info.update") {
            (petModuleData.data as? BlockChatMessageItemData)?.apply {
                updateData(roomName, roomCover, rewardCount?.toString(), roomAvatar)
                updateSubscribeStatus(anchorId)
                initUbtData(anchorId?:"")
            }
        } else if (petModuleData.dataType == "pet.ec.live.finish.notify") {
            view.hideView()
        }
    }

    override fun updateData(
        roomName: String?,
        roomCover: String?,
        rewardCount: String?,
        roomAvatar: String?
    ) {
        super.updateData(roomName, roomCover, rewardCount, roomAvatar)
    }

    private fun updateSubscribeStatus(anchorId: String?) {
        // The request runs on PetScope, and only the view change is moved to Main below.
        PetScope().launch {
            val response = MineNetClient.fetchMineService()
                .queryUserRelationStatus( // 查询用户间关系
                    UserRelationshipStatusRequest().apply {
                        userId = fetchUserId() ?: ""
                        followeeUserId = anchorId ?: ""
                    }).awaitHiResponse()
            // A failed response leaves the follow view as it was.
            if (response.isSuccess) {
                withContext(Dispatchers.Main) {
                    val code = response.data?.code
                    // Codes 20 and 40 hide the follow view, while any other code, including a null
                    // data or code, shows it; for example, 30 shows it.
                    setFollowViewVisible(!(code == 20 || code == 40))
                }
            }
        }
    }


    /**
     * When data is null the type check passes, but the safe cast below skips the block, so nothing
     * is refreshed.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {
        super.resumeRefreshBlockData(data, dataType)
        // 初始化 更新数据
        if (dataType == PetRoomSubDataType.DATA_CHANGE_GUARD_LIVE_MESSAGE
            && (data == null || data is BlockChatMessageItemData)
        ) {
            (data as? BlockChatMessageItemData)?.apply {
                updateData(roomName, roomCover, rewardCount?.toString(), roomAvatar)
                updateSubscribeStatus(anchorId)
                initUbtData(anchorId?:"")
            }
        }
    }

}
