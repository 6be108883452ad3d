/*
 * Runs a shopping live room page built from view modules that talk to each other through
 * onUpdateData messages keyed by dataType. addPageModule attaches the subscribe, online-info,
 * anchor video, product talk, bottom bar and chat modules, then resizes the chat area. On every
 * resume, onResume fills defaults into the current block data. On the first resume that has block
 * data, it also builds one shared liveData object and broadcasts it under three dataTypes. Each
 * resume and pause sends a page view event or a page view out event. Product clicks arrive as
 * "pet.ec.live.product.click" updates and are routed by product origin to a web page, a direct
 * jump or an authorization flow.
 */
package com.hello.pet.livefeed.fragment.block.mall

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.hello.pet.R
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.IntroduceMessage
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.livefeed.fragment.block.DuoDuoAuthDialog
import com.hello.pet.livefeed.fragment.block.PetLiveBlockFragmentV2
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetLiveChatViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetNormalUserLiveSubscribeViewModule
import com.hello.pet.livefeed.fragment.block.live.module.PetUserLiveOnlineInfoViewModule
import com.hello.pet.livefeed.fragment.block.mall.module.PetECAnchorLiveViewModule
import com.hello.pet.livefeed.fragment.block.mall.module.PetECLiveBottomViewModule
import com.hello.pet.livefeed.fragment.block.mall.module.PetECLiveTalkProductModule
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.hello.pet.support.utils.PetWebStart
import com.cytavel.ads.utils.DpUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.hasText
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.baichuang.PetMallProductNavi
import com.pet.mall.taobao.TaoBaoCodeType

class PetECNormalLiveBlockFragment : PetLiveBlockFragmentV2() {
    //电商介绍模型
    private var petECLiveTalkProductModule: PetECLiveTalkProductModule? = null
    /**
     * Assigned in addPageModule through also, at the moment the module is added.
     */
    private var petAnchorLiveVideoViewModule1: PetECAnchorLiveViewModule? = null
    private var petUserLiveSubscribeViewModule: PetNormalUserLiveSubscribeViewModule? = null
    /**
     * Built once, from blockData, on the first resume where block data exists. Once it is
     * non-null, later resumes skip rebuilding it and skip resending the three anchor updates.
     */
    private var liveData: BlockChatMessageItemData? = null

    /**
     * Binds the bottom bar to ll_comment_view_group; requireView() throws unless the fragment view
     * exists, so this only works once the view is created, as in addPageModule.
     */
    override fun createPetLiveBottomViewModule(): PetLiveBottomViewModule {
        return PetECLiveBottomViewModule(
            requireView().findViewById(R.id.ll_comment_view_group),
            this
        )
    }

    override fun onPause() {
        super.onPause()
        // The source is 1 only when isInSingleActivity is exactly true; false and null both give
        // 0. The same rule is used for the page view event in onResume.
        val source = if (isInSingleActivity == true) 1 else 0
        val event = PageViewOutEvent("miaowa", "miaowa_shoppinglive")
        event.putBusinessInfo("source", source)
        HiUBT.getInstance().track(event)
    }

    override fun onResume() {
        // These defaults are written to the block data before super.onResume() runs.
        val blockRoomData = fetchCurrentBlockData()
        if (blockRoomData != null) {
            // catHouseId becomes an empty string when blockData or its catHouseId is null.
            blockRoomData.catHouseId = blockRoomData.blockData?.catHouseId ?: ""
        }
        if (blockRoomData != null && blockRoomData.messageList == null) {
            blockRoomData.messageList = ArrayList<BlockChatMessageItemData>()
        }
        super.onResume()
        // This guard keeps the anchor data and its three broadcasts to the first successful
        // resume.
        if (liveData == null) {
            blockRoomData?.let {
                val data = it.blockData
                if (data != null) {
                    liveData = BlockChatMessageItemData().apply {
                        // A null id is replaced by an empty string; the other fields are copied as
                        // they are, with onlineNum stored as onlineUser.
                        id = data.id ?: ""
                        streamLink = data.streamLink
                        status = data.status
                        roomAvatar = data.roomAvatar
                        roomCover = data.roomCover
                        onlineUser = data.onlineNum
                        anchorId = data.anchorId
                        roomName = data.roomName
                        introduceMessage = IntroduceMessage()
                        introduceMessage?.message = context?.getString(R.string.open_live_welcome_txt).toString()
                        introduceMessage?.nickname = data.roomName
                    }
                    // One object is stored as tcpAnchorData and sent in all three updates below,
                    // so every receiver holds the same instance.
                    it.tcpAnchorData = liveData
                    onUpdateData(PetModuleData().apply {
                        dataType = "load_guard_live_video"
                        this.data = liveData
                    })
                    onUpdateData(PetModuleData().apply {
                        dataType = "pet.ec.anchor.info.update"
                        this.data = liveData
                    })
                    onUpdateData(PetModuleData().apply {
                        dataType = "pet.ec.live.onlineinfo.update"
                        this.data = liveData
                    })
                }
            }
        }
        // Sent on every resume, unlike the anchor updates above, with extraData carrying loadMsg
        // set to the string "true".
        onUpdateData(PetModuleData().apply {
            dataType = "user_enter_anchor_room_message"
            extraData = HashMap()
            extraData?.put("loadMsg", "true")
        })
        petUserLiveSubscribeViewModule?.hideRewardInfo()
        val source = if (isInSingleActivity == true) 1 else 0
        val event = PageViewEvent("miaowa", "miaowa_shoppinglive")
        event.putBusinessInfo("source", source)
        HiUBT.getInstance().track(event)
    }

    override fun addPageModule() {
        // Modules are added in this order: subscribe, online info, anchor video, talk product,
        // bottom bar, chat. Each one is bound to its container found in this fragment's view.
        val subsViewGroup = requireView().findViewById<ConstraintLayout>(R.id.cl_subscribe_view_group)
        addViewModule(
            PetNormalUserLiveSubscribeViewModule(
                subsViewGroup,
                this@PetECNormalLiveBlockFragment
            ).also { petUserLiveSubscribeViewModule = it })
        val petOnlineInfoGroup = requireView().findViewById<FrameLayout>(R.id.group_chat_view_group)
        addViewModule(PetUserLiveOnlineInfoViewModule(petOnlineInfoGroup, this))
        val videoGroup = requireView().findViewById<FrameLayout>(R.id.fl_pet_live_video_view_group2)
        addViewModule(
            PetECAnchorLiveViewModule(videoGroup, this)
                .also { petAnchorLiveVideoViewModule1 = it })
        val productGroup = requireView().findViewById<FrameLayout>(R.id.fl_pet_eclive_talk_product_group2)
        addViewModule(
            PetECLiveTalkProductModule(productGroup, this)
                .also { petECLiveTalkProductModule = it })

        addViewModule(createPetLiveBottomViewModule())
        val chatGroup = requireView().findViewById(R.id.ll_chat_container) as ConstraintLayout
        addViewModule(
            PetLiveChatViewModule(chatGroup, this).apply {
                // Keeps only messages with messageType 2 and clears their mediaInfo and imgPath
                // before passing them on. If a non-empty batch yields nothing, more history is
                // requested. For example, 10 messages all of type 1 give an empty list and trigger
                // loadHistoryMsgMore. An empty batch or a null batch gives an empty list without
                // asking for more.
                setChatMsgFilter { messages: List<BlockChatMessageItemData>? ->
                    val filterList: MutableList<BlockChatMessageItemData> = ArrayList()
                    messages?.let {
                        val count: Int = it.size
                        for (i in it) {
                            if (i.messageType == 2) {
                                i.mediaInfo = null
                                i.imgPath = ""
                                filterList.add(i)
                            }
                        }
                        if (count > 0 && filterList.size == 0) {
                            this.loadHistoryMsgMore()
                        }
                    }
                    filterList
                }
            }
        )
        // Runs after the chat module is added, so the layout changes apply to the container the
        // module uses.
        setChatArea()
    }

    /**
     * Sets the chat container to 288dp high with a 115dp right margin, and gives rv_chat 28dp top
     * padding and 8dp bottom padding. Reassigning layoutParams at the end makes the view take the
     * new size and margin.
     */
    private fun setChatArea() {
        //聊天区，height为288dp
        val lp =
            requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams as ConstraintLayout.LayoutParams
        lp.height = DpUtils.dip2px(288f)
        lp.rightMargin = DpUtils.dp2px(115f)
        val chatRoomView = requireView().findViewById<ConstraintLayout?>(R.id.ll_chat_container)
        if (chatRoomView != null) {
            val rv: RecyclerviewAtViewPager2? =
                chatRoomView.findViewById<RecyclerviewAtViewPager2>(R.id.rv_chat)
            if (rv != null) rv.setPadding(0, DpUtils.dip2px(28f), 0, DpUtils.dip2px(8f))
        }
        requireView().findViewById<ConstraintLayout>(R.id.ll_chat_container).layoutParams = lp
    }

    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        // super handles the update first; a click whose data is not a PetECProduct is ignored
        // here.
        if (petModuleData.dataType == "pet.ec.live.product.click") {
            (petModuleData.data as? PetECProduct)?.let { product ->
                openProductWithAuthCheck(product)
            }
        }
    }

    /**
     * 打开商品（包含授权判断）
     */
    private fun openProductWithAuthCheck(product: PetECProduct) {
        // Origins 501 and 601 open clickUrl as a web page, but only when it has text. Origins 1
        // and 3 go through an authorization check first. Origin 2 jumps straight away without any
        // check. Any other origin does nothing.
        when (product.origin) {
            501, 601 -> {
                if (!product.clickUrl.hasText()) {
                    return
                }
                PetWebStart.openPage(context, product.clickUrl)
            }
            
            1, 3 -> {
                PetMallProductNavi.checkAuth(product.origin) { isAuth ->
                    if (isAuth) {
                        // After a successful check, origin 1 opens by clickUrl and id, while
                        // origin 3 jumps by itemId; the jump is skipped if the fragment has no
                        // activity.
                        if (product.origin == 1) {
                            PetMallProductNavi.openTBByUrl(activity, product.clickUrl, product.id)
                        } else {
                            activity?.let {
                                PetMallProductNavi.jumpJDDuoDuoByUrl(it, product.origin, product.itemId)
                            }
                            Unit
                        }
                    } else {
                        // When the check fails, the product is not opened; the authorization flow
                        // starts instead.
                        startAuthCombine(product.origin, product.clickUrl, product.id)
                    }
                }
            }
            
            2 -> {
                activity?.let {
                    PetMallProductNavi.jumpJDDuoDuoByUrl(it, product.origin, product.itemId)
                }
            }
        }
    }
    
    /**
     * 受理授权流程
     * origin为1时直接发起授权，否则先弹出授权确认框
     */
    fun startAuthCombine(origin: Int, clickUrl: String?, id: String?) {
        // Returns without doing anything when the fragment is not attached to an activity. Null
        // clickUrl and id are passed on as empty strings.
        val activity = activity ?: return
        if (origin == 1) {
            PetMallProductNavi.startAuth(activity, clickUrl ?: "", id ?: "")
        } else {
            // For other origins, a confirmation dialog is shown first. Only on a positive result
            // is an authorization URL fetched and passed to BCManager.auth. The activity is read
            // again inside the callback because the fragment may have been detached while the
            // dialog was open.
            DuoDuoAuthDialog.newInstance(object : DuoDuoAuthDialog.CallBack { override fun onResult(result: Boolean) {
                if (result) {
                    val activity1 = getActivity()
                    if (activity1 == null) {
                        return
                    }
                    // A null URL ends the flow with no authorization attempt.
                    PetMallProductNavi.fetchAuthUrlByOrigin(activity1, origin) { url ->
                        url?.let {
                            val activity2 = activity1
                            BCManager.auth(
                                activity2, origin, url,
                                object : BCAuthCallback {
                                    override fun onSuccess(
                                        accessToken: String,
                                        openId: String,
                                        expireTime: String
                                    ) {
                                        val jsonObject = JSONObject()
                                        jsonObject.put("success", true)
                                        jsonObject.put("msg", "授权成功")
                                        jsonObject.put("accessToken", accessToken)
                                        jsonObject.put("openId", openId)
                                        jsonObject.put("expireTime", expireTime)

                                    }

                                    override fun onError(msg: String) {
                                        val jsonObject = JSONObject()
                                        jsonObject.put("success", false)
                                        jsonObject.put("msg", msg)
                                        jsonObject.put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                                    }
                                }
                            )
                        }
                    }
                }
            } }).show(childFragmentManager, "")
        }
    }

    companion object {
        /**
         * Unlike PetECAdVideoFragment.newInstance, no arguments Bundle is set; the data is kept
         * only in mData.
         */
        fun newInstance(data: Map<String, Any>?): PetECNormalLiveBlockFragment {
            val fragment = PetECNormalLiveBlockFragment()
            fragment.mData = data
            return fragment
        }
    }
}
