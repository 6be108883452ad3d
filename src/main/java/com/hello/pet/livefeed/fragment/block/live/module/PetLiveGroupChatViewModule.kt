/*
 * Shows a group-chat entry in a live room and, when the room has no group, a create-group entry,
 * each with an optional anchored tip. Notifications arriving through onReceiveNotifyData drive
 * both paths: "showGroupInfo" fills the entry from the first group of the room data, and
 * "show_group_chat_create" reveals the create entry. Tapping the group entry asks the shared
 * PetLiveViewModel whether the user is a member, then routes to the conversation or to the group
 * home. Tapping the create entry opens a web page and sends a report. The imGroupInfo and
 * groupChatTipMsg fields carry state from those notification paths to the click handlers.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.IMGroupInfo
import com.hello.pet.livefeed.repo.request.PetGeneralReportRequest
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.vm.PetLiveViewModel
import com.hello.pet.support.config.PetBaseConfig
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.PetOssUtils
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import java.util.HashMap

class PetLiveGroupChatViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView) {
    private var llGoGroupChat: LinearLayout? = null
    private var ivGroupAvatar: ImageView?=null
    private var tvGroupAvatar: TextView?=null
    private var includeCreateGroupChat: LinearLayout? = null
    private var createGroupInfoTip: HighlightPro?=null
    private var groupInfoTip: HighlightPro?=null
    /**
     * Set only by showGroupInfo to the first group of the room data; the entry click reads its id,
     * so a click before any "showGroupInfo" notification sends a null id.
     */
    var imGroupInfo: IMGroupInfo?=null
    /**
     * Shared-preferences key counting how many times the group tip has been shown; showGroupTip
     * stops showing it once the count reaches 3.
     */
    private val GROUP_TIP_COUNT ="GROUP_TIP_COUNT"

    /**
     * Resolved on first access, which throws ClassCastException if the flow context is not a
     * ViewModelStoreOwner.
     */
    private val viewModel by lazy {
        return@lazy ViewModelProvider(iPetFlowView as ViewModelStoreOwner)[PetLiveViewModel::class.java]
    }
    /**
     * Holds the modalName of the last create tip that was built, so a click on the create entry
     * reports it; it stays "" until a tip is built and may become null.
     */
    private var groupChatTipMsg:String?=""

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_group_chat_view_module_layout
    }

    override fun fetchModuleName(): String {
        return PetLiveGroupChatViewModule::class.java.simpleName
    }

    override fun initView() {
        super.initView()
        llGoGroupChat = view.findViewById(R.id.ll_go_group_chat)
        includeCreateGroupChat = view.findViewById(R.id.include_create_group_chat)
        ivGroupAvatar = view.findViewById(R.id.iv_group_avatar)
        tvGroupAvatar = view.findViewById(R.id.tv_group_avatar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        llGoGroupChat?.clickWithTrigger {
            // Any group tip still showing is closed before navigating.
            groupInfoTip?.dismiss()
            context?.let {
               val miaowaId = PetBlockUtils.getMiaowaId(it)
               // The success callback gets a map; "inGroup" is read as any Number, so 1 or 1.0
               // both mean member, while a missing key, null or 0 fall through to the group home
               // page.
               viewModel.queryGroupInfo(imGroupInfo?.id,miaowaId,{ result ->
                   val inGroup = (result["inGroup"] as Number?)?.toInt()
                   if (inGroup ==1){
                       HelloRouter
                           .createUriRequest(it, "/pet/conversation")
                           .putExtra("targetId", imGroupInfo?.id)
                           .putExtra("ConversationType", "group")
                           .start()
                   }else{
                       HelloRouter
                           .createUriRequest(this.context, "/pet/groupHome")
                           .putExtra("groupId", imGroupInfo?.id)
                           .putExtra("source", "live")
                           .start()
                   }
               },{ msg ->
                   msg?.let { toast(it) }
               })
            }
            // The click is tracked right away, before the asynchronous query answers, and even
            // when context is null.
            val eventParams = HashMap<String, String>()
            PetUbt.trackClickHash(
                PetClickEvent(
                    "app_miaowa_mp_live_chatgroup_btn",
                    "miaowa_homepage"
                ),
                eventParams
            )
        }

        includeCreateGroupChat?.clickWithTrigger {
            // The user id from fetchUserId() is placed unencoded into the page's query string.
            val aliUrl =
                "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/socialize/create-group-chat/create-group-chat?userId=${fetchUserId()}"
            WebStarter.from(context).setUrl(aliUrl).start()
            // After opening the page, the tip is dismissed and a report is sent with the last
            // stored tip name.
            createGroupInfoTip?.dismiss()
            reportGroupInfoTipShow(groupChatTipMsg)
        }
    }

    /**
     * 展示进群数据决策
     *@param data :房间数据
     */
    private fun showGroupInfo(data: BlockRoomData){
        // A null or empty groupInfos list counts as zero groups and hides the entry.
        if ((data.groupInfos?.size ?: 0) > 0){
            if (context ==null){
                llGoGroupChat?.visibility = View.GONE
                return
            }
            llGoGroupChat?.visibility = View.VISIBLE
            // Only the first group is shown; any others are ignored.
            imGroupInfo = data.groupInfos?.get(0)
            // With no avatar URL, a text avatar is used: the first character of the group name, or
            // blank if there is no name.
            if (imGroupInfo?.avatar.isNullOrEmpty()){
                ivGroupAvatar?.visibility = View.GONE
                tvGroupAvatar?.visibility = View.VISIBLE
                val groupName = imGroupInfo?.groupName?:""
                if (groupName.isNotEmpty()) {
                    // getFirstString takes a whole code point, so a name starting with an emoji
                    // made of a surrogate pair shows that full emoji rather than half of it.
                    tvGroupAvatar?.text = getFirstString(groupName)
                }else{
                    tvGroupAvatar?.text = ""
                }
            }else{
                ivGroupAvatar?.visibility = View.VISIBLE
                tvGroupAvatar?.visibility = View.GONE
                // The avatar URL is asked for at 80 by 80 before Glide loads it; a failed load
                // falls back to the default group icon.
                val imgUrl = PetOssUtils.buildResizedImageUrl(imGroupInfo?.avatar.toString(),80,80)
               Glide.with(context!!).load(imgUrl).dontAnimate().error(R.drawable.pet_chat_group_default_avatar_icon).into(ivGroupAvatar)
            }
            showGroupTip()

            val eventParams = HashMap<String, String>()
            // A null id becomes the string "null" in the exposure event.
            eventParams["ChatGroup_id"] = imGroupInfo?.id.toString()
            PetUbt.trackExposeHash(PetExposeEvent("miaowa_homepage","app_miaowa_mp_live_chatgroup_btn"),eventParams)
        }else{
            llGoGroupChat?.visibility = View.GONE
        }
    }

    /**
     * 群组提示
     */
    private fun showGroupTip(){
        // The module at position 0 never shows the group tip.
        if(position == 0){
            return
        }
        // PetBaseConfig.flagThree is a global one-shot gate; clearing it before the count check
        // means later calls skip the tip until it is set true again, even if this call ends up not
        // showing it.
        if(!PetBaseConfig.flagThree){
            return
        }
        PetBaseConfig.flagThree = false
        var groupTipCount = SPHandle.getDefault(context).getInt(GROUP_TIP_COUNT)
        // With counts 0, 1 and 2 the tip is shown, so it appears at most three times over the life
        // of the stored preference.
        if(groupTipCount < 3){
            // Posting waits until the entry has been laid out, so the highlight can anchor to it.
            llGoGroupChat?.post {
                // When the small-window style is active the tip is skipped here, and the count is
                // not increased.
                if(isCatSmallWindowStyle == true){
                    return@post
                }
                showGroupTipView()
                SPHandle.getDefault(context).putInt2(GROUP_TIP_COUNT, groupTipCount + 1)
                // The tip closes by itself 5000 ms after it is shown.
                llGoGroupChat?.postDelayed({
                    groupInfoTip?.dismiss()
                }, 5000)
            }
        }

    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        when(petModuleData.dataType){
            "showGroupInfo" -> {
                if (petModuleData.data is BlockRoomData){
                    val blockRoomData = petModuleData.data as BlockRoomData
                    showGroupInfo(blockRoomData)
                }
            }
            "show_group_chat_create" -> {
                if (petModuleData.data is BlockChatMessageItemData){
                    val currentBlockData = fetchCurrentBlockData()
                    // The create prompt is suppressed when the current room already has at least
                    // one group.
                    if((currentBlockData?.groupInfos?.size ?: 0) >0){
                        return
                    }
                    val data = petModuleData.data as BlockChatMessageItemData
                    // Only a Boolean true under "isReport" counts as recorded; then the create
                    // entry is shown without its tip.
                    val isRecordedLive = (data.modalDetailData?.get("isReport") as? Boolean) == true
                    val item = petModuleData.data as BlockChatMessageItemData
                    showCreateGroupTip("来创建你的猫屋专属群聊吧～",isRecordedLive,item.modalName)
                }
            }
        }
    }
    /**
     * Each call replaces groupInfoTip, so only the latest tip can be dismissed through the field.
     * The tip sits below the group entry, aligned to its end edge, with the highlight turned off
     * and back presses not intercepted.
     */
    private fun showGroupTipView() {
        if (context != null) {
            var tipView = LayoutInflater.from(context)
                .inflate(
                    R.layout.pet_live_group_tip_layout,
                    null,
                    false
                )
            groupInfoTip = HighlightPro.with(mRootView)
                .setHighlightParameter {
                    HighlightParameter.Builder()
                        .setHighlightViewId(R.id.ll_go_group_chat)
                        .setTipsView(tipView)
                        .setConstraints(Constraints.TopToBottomOfHighlight + Constraints.EndToEndOfHighlight)
                        .setMarginOffset(MarginOffset())
                        .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback {
                }
                .setOnDismissCallback {
                }

            groupInfoTip?.show()
        }
    }

    /**
     * 创建或来群聊提示
     * @param msg 文案
     * @param shouldHidden是否屏蔽
     */
    private fun showCreateGroupTip(msg:String,shouldHidden:Boolean,content:String?){
        // The entry becomes visible before any check, so it still shows when the tip is held back
        // by shouldHidden or by the small window.
        includeCreateGroupChat?.visibility = View.VISIBLE
        if (shouldHidden){
            return
        }
        if(isCatSmallWindowStyle == true){
            return
        }
        // Deferred so the entry has been laid out before the tip anchors to it.
        includeCreateGroupChat?.post {
            showCreateGroupTipView(msg,content)
        }
    }
    private fun showCreateGroupTipView(msg:String,content:String?) {
        if (context != null) {
            val tipView = LayoutInflater.from(context)
                .inflate(
                    R.layout.pet_live_group_tip_layout,
                    null,
                    false
                )

            tipView.findViewById<TextView>(R.id.tv_msg_tip).text = msg
            // Stored so a later tap on the create entry reports the same name as a tap on the tip.
            groupChatTipMsg = content
            // Tapping the tip closes it and reports it, the same as tapping the create entry
            // except that no page is opened.
            tipView.clickWithTrigger {
                createGroupInfoTip?.dismiss()
                reportGroupInfoTipShow(content)
            }
            createGroupInfoTip = HighlightPro.with(mRootView)
                .setHighlightParameter {
                    HighlightParameter.Builder()
                        .setHighlightViewId(R.id.include_create_group_chat)
                        .setTipsView(tipView)
                        .setConstraints(Constraints.TopToBottomOfHighlight + Constraints.EndToEndOfHighlight)
                        .setMarginOffset(MarginOffset())
                        .build()
                }
                .enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback {
                }
                .setOnDismissCallback {
                }

            createGroupInfoTip?.show()
        }
    }

    /**
     * Needs a non-empty string, since codePointAt(0) throws on empty input; showGroupInfo checks
     * for this first.
     */
    private fun getFirstString(text:String):String{
        val chars: CharArray = Character.toChars(text.codePointAt(0))
       return String(chars)
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }
    /**
     * 上报群聊提示弹窗
     * @param msg 弹窗名称
     */
    private fun reportGroupInfoTipShow(msg: String?) {
        // Any exception thrown while building or sending the report is caught and dropped, and the
        // result callback does nothing.
        try {
            blockDataService?.apply {
                report(PetGeneralReportRequest().apply {
                    catHouseId = fetchCurrentBlockData()?.catHouseId
                    // A fixed business type is sent with the current room's cat house id and the
                    // given modal name.
                    businessType = 13
                    modalName = msg
                }) {}
            }
        }catch (e:Exception){}
    }

    override fun realOnResume() {

    }

    /**
     * Pausing closes the create tip and hides the create entry, but leaves the group entry and its
     * tip alone.
     */
    override fun realOnPause() {
        createGroupInfoTip?.dismiss()
        includeCreateGroupChat?.visibility = View.GONE
    }

    override fun onDestroyView() {
    }
}
