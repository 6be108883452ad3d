/*
 * Renders a live-room chat list in a RecyclerView and turns taps on a message's tags into uploads,
 * picture or video sharing, profile navigation or an honor-description alert. Callers feed it
 * through replaceMessages, prependMessages, appendMessages and addMessage, and patch single rows
 * with updateMediaMessage and removeAnchorEnterMessages; each of these edits the private messages
 * list and then issues the matching notify call. getItemViewType maps each message type to a view
 * type, onCreateViewHolder picks the holder from that view type, and onBindViewHolder either lets
 * the holder bind itself or builds the badge, text and media content for text rows. The traceKey,
 * roomId, dataService and liveInProgress fields are read lazily during click handling, so they can
 * be set after construction.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetLiveShareMsgPictureDialog
import com.hello.pet.livefeed.fragment.block.msg.BlockMessageMgr
import com.hello.pet.livefeed.fragment.block.msg.BlockSendMsgData
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.utils.PetBlockUtils
import com.hello.pet.livefeed.widget.PetLiveTagTextView
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.hello.pet.support.alert.wukong.PetChatDescAlertNew
import com.hello.pet.support.alert.wukong.PetChatShareAlert
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.service.land.PetConfigService
import com.hello.pet.support.share.PetSharePreload
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.utils.hasText
import com.cytavel.magiccube.utils.safeRun
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.routerprotocol.service.pet.config.PetProtocolConfig
import com.cytavel.support.kotlin.extensions.a

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date

/**
 * The incoming list is copied into messages in init, so later changes to the caller's list are not
 * seen; a null list gives an empty adapter.
 */
class PetLiveChatAdapter(activity: Activity?, messageList: MutableList<BlockChatMessageItemData>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var traceKey: String? = null
    var roomId: String? = null
    private val messages: MutableList<BlockChatMessageItemData> = ArrayList<BlockChatMessageItemData>()
    private var activity: Activity? = activity
    private var shareDialog: PetLiveShareMsgPictureDialog? = null
    /**
     * Used only to scroll to the bottom after a media update; while it is null the update still
     * refreshes but does not scroll.
     */
    var recyclerView: RecyclerviewAtViewPager2? = null
    var dataService: IBlockDataService? = null
    /**
     * Read when a gift holder is created and when a nickname tag is tapped; holders created before
     * it changes keep the old value.
     */
    var liveInProgress: Boolean? = false

    init {
        messages.addAll(messageList ?: mutableListOf())
    }

    private fun isAnchorEnterMessage(it: BlockChatMessageItemData): Boolean {
        return it.isAnchorEnterMsg == true
    }

    /**
     * removeIf reports whether anything matched, so the full refresh only runs when at least one
     * anchor-enter message was actually removed.
     */
    fun removeAnchorEnterMessages() {
        if (messages.removeIf { isAnchorEnterMessage(it) }) {
            notifyDataSetChanged()
        }
    }

    /**
     * Only the first message with a matching uuid gets a fresh MsgMediaInfo built from the send
     * data; the return inside forEach stops the scan there. The scroll to itemCount - 1 is delayed
     * 500 ms and reads itemCount when it runs, so it lands on whatever row is last at that moment.
     */
    fun updateMediaMessage(data: BlockSendMsgData?) {
        if (data == null) {
            return
        }
        messages?.forEach {
            if (it.uuid == data.uuid) {
                it.mediaInfo = MsgMediaInfo()
                it.mediaInfo?.url = data.videoUrl
                it.mediaInfo?.type = data.mediaType
                it.mediaInfo?.cover = data.coverPath
                notifyDataSetChanged()
                recyclerView?.postDelayed(Runnable {
                    recyclerView?.scrollToPosition(itemCount - 1)
                }, 500)
                return
            }
        }
    }

    fun addMessage(data: BlockChatMessageItemData?) {
        if (data == null || messages == null) {
            return
        }
        // With four or more messages the new one goes just before the last four, e.g. size 10
        // inserts at index 6 and the new item becomes position 6 of 11; with fewer it goes to
        // index 0.
        if (messages!!.size >= 4) {
            messages!!.add(messages!!.size - 4, data)
        } else {
            messages!!.add(0, data)
        }
        notifyDataSetChanged()
    }

    fun replaceMessages(list: MutableList<BlockChatMessageItemData>?) {
        messages?.clear()
        messages?.addAll(list ?: mutableListOf())

        notifyDataSetChanged()
    }

    /**
     * The inserted range is reported as 0 to list.size, so rows already shown shift down without a
     * full rebind; a null list inserts and reports nothing.
     */
    fun prependMessages(list: MutableList<BlockChatMessageItemData>?) {
        messages?.addAll(0, list ?: mutableListOf())
        notifyItemRangeInserted(0, list?.size ?: 0)
    }

    fun appendMessages(list: MutableList<BlockChatMessageItemData>?, isHistory: Boolean?) {
        // For history pages the current last message is dropped first, so the list must not be
        // empty here. Because that removal shifts positions, this path uses a full refresh instead
        // of a range insert.
        if (isHistory == true) {
            messages.removeLast()
        }
        // index is taken after the possible removal and before the add, so for non-history pages
        // it is exactly the first new position.
        val index = messages.size

        messages.addAll(list ?: mutableListOf())

        if (isHistory != true) {
            notifyItemRangeInserted(index, list?.size ?: 0)
        } else {
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 12 is a gift row, 101 an anchor-enter welcome row, and every other value (1 or
        // 2 from getItemViewType) a ChatViewHolder that receives the view type itself.
        if (viewType == 12) {
            val view: View =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.pet_live_chat_item_message_gift_layout, null, false)
            val msgGiftViewHolder = LiveChatGiftViewHolder(view)
            msgGiftViewHolder.liveRoom = liveInProgress
            return msgGiftViewHolder
        } else if (viewType == 101) {
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.pet_live_chat_welcome_item_message_layout, null, false)
            return LiveChatAnchorEnterMsgViewHolder(view)
        } else {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.pet_live_chat_item_message_layout, null, false)
            return ChatViewHolder(view, viewType)
        }
    }

    /**
     * Message type 13 maps to 2, 15 to 12, 17 to 101, and anything else, including null, to 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            messages[position]?.messageType == 13 -> {
                2
            }
            messages[position]?.messageType == 15 -> {
                12
            }
            messages[position]?.messageType == 17 -> {
                101
            }
            else -> {
                1
            }
        }
    }

    /**
     * Rounds down to at most one decimal: 999 stays "999", 1550 gives 1.55 and prints "1.5K",
     * 25999 gives 2.5999 and prints "2.5W". Null yields "0".
     */
    private fun formatCount(integer: Int?): String {
        val df = DecimalFormat("0.#") // 保留一位小数
        df.setRoundingMode(RoundingMode.DOWN) // 向下取整

        if (integer == null) {
            return "0"
        }

        return when {
            integer < 1000 -> integer.toString()
            integer < 10000 -> df.format(integer / 1000.0) + "K"
            else -> df.format(integer / 10000.0) + "W"
        }
    }


    override fun onBindViewHolder(v: RecyclerView.ViewHolder, position: Int) {

        // Guards against binds that arrive for positions past the end of messages.
        if (position >= messages.size) {
            return
        }

        val data = messages[position]

        // Non-text ChatViewHolders and both special holders bind themselves; only text
        // ChatViewHolders fall through to the badge and tag rendering below.
        if (v is ChatViewHolder) {
            if (!v.isTextType()) {
                v.bindData(data)
                return
            }
        } else if (v is LiveChatAnchorEnterMsgViewHolder) {
            v.bindData(data)
            return
        } else if (v is LiveChatGiftViewHolder) {
            v.bindData(data)
            return
        }

        Logger.debugWithTag(
            "聊天信息",
            "用户--${data?.nickname}---内容；${data?.message}---${data?.feedCount}----${data?.feedCatFullCount}----${data?.achivementCycle}"
        )
        // desList and imgList are parallel: the text at each index is shown with the drawable at
        // the same index, so every add must be made to both.
        val desList: MutableList<String> = mutableListOf()
        val imgList: MutableList<Int> = mutableListOf()

        // With a cat name and picture, the cat name badge always comes first, followed by one
        // count badge. When both achievement cycle and full count are positive only the cycle is
        // shown; otherwise the first positive of cycle, full count or feed count is used.
        if (hasText(data?.catName) && hasText(data?.catPictureUrl)) {
            if ((data?.achivementCycle ?: 0) > 0 && (data?.feedCatFullCount ?: 0) > 0) {
                desList.add(data?.catName ?: "")
                imgList.add(R.drawable.pet_live_nameplate_r_icon)
                desList.add(formatCount(data?.achivementCycle ?: 0))
                imgList.add(R.drawable.pet_live_chat_calendar_icon)
            } else {
                desList.add(data?.catName ?: "")
                imgList.add(R.drawable.pet_live_nameplate_r_icon)
                if ((data?.achivementCycle ?: 0) > 0) {
                    desList.add(formatCount(data?.achivementCycle ?: 0))
                    imgList.add(R.drawable.pet_live_chat_calendar_icon)
                } else if ((data?.feedCatFullCount ?: 0) > 0) {
                    desList.add(formatCount(data?.feedCatFullCount ?: 0))
                    imgList.add(R.drawable.pet_live_chat_cat_icon)
                } else if ((data?.feedCount ?: 0) > 0) {
                    desList.add(formatCount(data?.feedCount ?: 0))
                    imgList.add(R.drawable.pet_live_chat_food_icon)
                }
            }
        } else {
            // Without cat info up to two badges appear: the cycle if positive, then the full
            // count, or the feed count only when the full count is not positive.
            if ((data?.achivementCycle ?: 0) > 0) {
                desList.add(formatCount(data?.achivementCycle ?: 0))
                imgList.add(R.drawable.pet_live_chat_calendar_icon)
            }
            if ((data?.feedCatFullCount ?: 0) > 0) {
                desList.add(formatCount(data?.feedCatFullCount ?: 0))
                imgList.add(R.drawable.pet_live_chat_cat_icon)
            } else if ((data?.feedCount ?: 0) > 0) {
                desList.add(formatCount(data?.feedCount ?: 0))
                imgList.add(R.drawable.pet_live_chat_food_icon)
            }
        }

        // Type 1 with no text is a feeding message built from feedQuantity with integer division,
        // e.g. 35 gives "3". The leading space keeps the text apart from the "nickname:" prefix.
        val chat = if (data?.messageType == 1) {
            if (TextUtils.isEmpty(data.message)) {
                " 投喂了${data.feedQuantity / 10}次猫粮(约10克)"
            } else {
                " " + data.message
            }
        } else {
            " " + (data?.message ?: "")
        }
        // Starts from imgPath; a type 2 media replaces it with the cover when a accepts the cover,
        // and a type 1 media replaces it with its URL when that URL has text.
        var content: String? = data?.imgPath
        // type 2 shows the video cover, type 1 the picture itself
        data?.mediaInfo?.let {
            if (it.type == 2) {
                if (a(it.cover)) {
                    content = it.cover
                }
            } else if (it.type == 1 && hasText(it.url)) {
                content = it.url
            }
        }
        // The cast requires R.id.tv_msg in the text layout to be a PetLiveTagTextView; otherwise
        // this throws.
        val msgContent: View = v.itemView.findViewById(R.id.tv_msg)
        (msgContent as PetLiveTagTextView).parentActivity = activity
        msgContent.setContentAndTag(
            data,
            desList,
            (data?.nickname ?: "") + ":",
            chat,
            content ?: "",
            imgList,
            data?.userId
        )
        msgContent.setBlockRoomData(data)

        // Every tag tap is dropped while PetConfigService forbids operations, and the actions run
        // inside safeRun. Type 5 retries the upload by uuid, 3 opens the picture share, 4 opens
        // the user's page, and every other type shows the honor description.
        msgContent.setTagClickListener { clickData, type ->
            if (PetConfigService.isForbidOperate() == true) {
                return@setTagClickListener
            }
            safeRun {
                if (type == 5) {
                    BlockMessageMgr.getInstance().try2Upload(clickData?.uuid ?: "")
                } else if (type == 3) {
                    PetRecTraceManager.getRecTraceManager(roomId)?.chatPictureTrackClick(data?.id.toString(), data?.userId.toString(),data?.catHouseId)
                    handlePictureClick(activity, data, traceKey)
                } else if (type == 4) {
                    // While live is in progress the nickname tap only shows a toast, so no other
                    // page is opened.
                    if (liveInProgress == true) {
                        showToast(activity, "当前正在直播，暂不支持进入其他页面哦")
                        return@safeRun
                    }
                    PetRecTraceManager.getRecTraceManager(roomId)
                        ?.chatNickNameTrackClick(data?.id.toString(), data?.userId.toString())

                    val i = WebStarter.create(msgContent.context)
                    i.setUrl(PetProtocolConfig.buildUrl("/pet/minePage",hashMapOf("userId" to data?.userId))).start()
                } else {

                    PetRecTraceManager.getRecTraceManager(roomId)
                        ?.chatHonorTrackClick(data?.id.toString(), data?.userId.toString())
                    showChatDesc(activity, data)
                    trackHonorClick(data?.catHouseId)
                }


            }
        }
    }

    private fun showToast(activity: Activity?, s: String) {
        activity?.let {
            Toast.makeText(it, s, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * For a video whose URL is still empty, the message is reloaded by id and the fetched
     * mediaInfo replaces the local one; sharing happens in the callback only if a accepts the new
     * URL. The early return keeps the synchronous share below from also running.
     */
    private fun handlePictureClick(
        activity: Activity?,
        data: BlockChatMessageItemData?,
        catHouseName: String?
    ) {
        Logger.debugWithTag("message", "clickPictureIcon = ${data?.id}")
        try {
            data?.apply {
                if (mediaInfo?.type == 2) {
                    if (mediaInfo!!.url.isNullOrEmpty()) {
                        dataService?.loadChatMessage(
                            id
                        ) { state, fData ->
                            if (state == PetLoadingState.SUCCESS) {
                                if (fData != null) {
                                    mediaInfo = fData.mediaInfo

                                    if (a(mediaInfo?.url)) {
                                        shareMessage(activity, data, catHouseName)
                                    } else {
                                        showToast(activity, "喵 喵 主人稍等～")
                                    }
                                }
                            } else {
                                showToast(activity, "喵 喵 主人稍等～")
                            }
                        }
                        return
                    }
                }
                shareMessage(activity, data, catHouseName)
            }
        } catch (e: Exception) {
            Logger.debugWithTag("message", "clickPicture failed = ${e.message}")
            showToast(activity, "喵 喵 主人稍等～")
        }
    }

    /**
     * Nothing happens without an activity or with an empty catHouseId. Tracking is sent before the
     * media check, so it fires on every share attempt that passes those two checks.
     */
    fun shareMessage(
        activity: Activity?,
        data: BlockChatMessageItemData?,
        catHouseName: String?
    ) {
        if (activity == null) return
        data?.apply {
            if (catHouseId.isNullOrEmpty()) return
            val dynamicShareData = DynamicShareData()
            dynamicShareData.shareUrl = PetSharePreload.instance.buildUrl("domainFormat")
            dynamicShareData.shareType = "3"
            dynamicShareData.blockType = "1"
            dynamicShareData.businessId = catHouseId
            dynamicShareData.catHouseName = catHouseName ?: "街猫"
            dynamicShareData.shareUserId = PetBlockUtils.getMiaowaId(activity).toString()
            dynamicShareData.catHouseId = catHouseId
            dynamicShareData.title = PetSharePreload.instance.getLiveShareTitle()
            dynamicShareData.desc = "猫屋名字：${dynamicShareData.catHouseName}"
            val resizedImgPath: String? = PetOssUtils.buildResizedImageUrl(imgPath, 864, 492)
            dynamicShareData.imgPath = resizedImgPath
            dynamicShareData.fromPageId = "pages-cathouse-living-living"
            dynamicShareData.messageId = id
            // The mini-program type is "0" only in the "pro" environment and "2" in every other
            // environment.
            if (EnvironmentManger.getInstance().getEnv() == "pro") {
                dynamicShareData.miniProgramType = "0"
            } else {
                dynamicShareData.miniProgramType = "2"
            }
            dynamicShareData.shareSwitchType = PetSharePreload.instance.getShareType113()
            dynamicShareData.mainSubtitleSwitch = PetSharePreload.instance.getMainSubtitleSwitch()
            Logger.debugWithTag("live", "点击分享视频--${JSON.toJSONString(mediaInfo)}")

            PetUbt.trackClickHash(
                PetClickEvent(
                    "app_miaowa_mp_live_recom_comment_screenshot_cli",
                    "miaowa_mp_live"
                ),
                hashMapOf<String, String>("type" to "${mediaInfo?.type}","rec_trace_id" to (PetRecTraceManager.getRecTraceManager(roomId)?.getTraceId() ?: ""))
            )

            // A message without media is treated as a type 1 picture of imgPath, so it also takes
            // the dialog path below.
            if (mediaInfo == null){
                mediaInfo = MsgMediaInfo()
                mediaInfo?.type = 1
                mediaInfo?.url = this.imgPath
            }

            // Picture and video messages open the share dialog; any previous dialog is dismissed
            // first so only one stays open.
            if (mediaInfo?.type == 2 || mediaInfo?.type == 1){
                this.catHouseName = catHouseName
                shareDialog?.dismiss()
                shareDialog = PetLiveShareMsgPictureDialog(activity,this,dynamicShareData)
                shareDialog?.show()
                return
            }
            // Only messages whose existing media type is neither 1 nor 2 reach this generic alert.
            val params: HashMap<String,Any?> = hashMapOf()

            params["message"] = this.message
            params["nickname"] = this.nickname
            params["avatar"] = this.avatar
            params["imgPath"] = resizedImgPath
            params["catHouseId"] = this.catHouseId
            params["catHouseName"] = catHouseName
            if (!TextUtils.isEmpty(this.createTime)){
                // createTime is read as epoch milliseconds; a non-numeric value throws from
                // toLong.
                params["createTimeStr"] = DateTimeUtils.format2(Date(this.createTime!!.toLong()),"yyyy-MM-dd HH:mm:ss")
            }

            // Keys produced by toHashMap overwrite any same-named entries set above.
            params.putAll(dynamicShareData.toHashMap())

            val chatAlert = PetChatShareAlert(activity,params)
            chatAlert.show()
        }
    }

    /**
     * Counts go through formatCount for display, while accurateFeedCount keeps the raw feed count.
     */
    private fun showChatDesc(activity: Activity?, data: BlockChatMessageItemData?) {
        if (activity == null) return
        data?.apply {
            val map = HashMap<String, Any?>()

            map["id"] = id
            map["achivementCycle"] = formatCount(achivementCycle)
            map["feedCountDesc"] = formatCount(feedCount)
            map["accurateFeedCount"] = feedCount
            map["feedCatFullCount"] = formatCount(feedCatFullCount)
            map["catName"] = catName
            map["catPictureUrl"] = catPictureUrl
            map["intimacyLevelUrl"] = intimacyLevelUrl
            map["intimacyLevelNum"] = intimacyLevelNum
            map["catAvatar"] = catAvatar
            map["catArchiveId"] = catArchiveId
            map["userId"] = userId
            map["source"] = 0
            map["certifiedSource"] = 2
            PetChatDescAlertNew(activity, map).show()
        }
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * A null catHouseId is sent as an empty string so the business info key is always present.
     */
    private fun trackHonorClick(catHouseId: String?){
        val honorClickEvent = ClickButtonEvent(
            "miaowa",
            "miaowa_mp_live",
            "miaowa_mp_live_honor_description_cli"
        )
        honorClickEvent.putBusinessInfo(
            "cat_house_id",
            catHouseId ?: ""
        )
        HiUBT.getInstance().track(honorClickEvent)
    }
}
