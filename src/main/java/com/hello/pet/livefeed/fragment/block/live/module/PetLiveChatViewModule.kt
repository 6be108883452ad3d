/*
 * Shows a live room's chat list and a slide-in banner for users who enter the room, inside the
 * container given by the flow context. initView inflates the layout, finds the views and builds
 * the adapter from the current block's message list. Later pushes arrive through
 * resumeRefreshBlockData and onReceiveNotifyData, which append, prepend, replace or queue
 * messages, and every list handed over that way first passes through the optional filter from
 * setChatMsgFilter. Entry banners wait in enterNameList and play one at a time, each finished run
 * removing its head and starting the next. hasSendWelcomeMsg limits the anchor introduction to one
 * insertion until realOnPause clears it.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.animation.ObjectAnimator
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.adapter.PetLiveChatAdapter
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.msg.BlockSendMsgData
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.routerprotocol.service.pet.config.PetConfigInstance
import com.cytavel.support.kotlin.extensions.hideView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetLiveChatViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {

    /**
     * Set inside the coroutine in appendLiveIntroduceMsg, checked there and by the
     * "user_enter_anchor_room_message" branch, and cleared in realOnPause.
     */
    private var hasSendWelcomeMsg = false

    /**
     * Assigned only in initChatAdapter, reached from initView; a notify or refresh that arrives
     * before initView would throw UninitializedPropertyAccessException.
     */
    private lateinit var petLiveChatAdapter: PetLiveChatAdapter
    private var rvChat: RecyclerviewAtViewPager2? = null
    private var llEnterLive: LinearLayout? = null
    private var tEnterName: TextView? = null
    private var petEnterBg: View? = null

    private var petNameTxt: TextView? = null
    private var llEnterLiveLeft: RelativeLayout? = null
    private var petGradeLiveL: ImageView? = null
    private var petGradeLiveR: ImageView? = null

    /**
     * True from the start of a banner until its exit step finishes; USER_ONOPEN starts
     * runEnterLiveAnim only while this is false, so arrivals during a run just wait in the queue.
     */
    private var isRunningEnterAnim = false
    /**
     * First-in, first-out queue of entry messages; index 0 is the banner on screen and is removed
     * only when its run ends or it is skipped.
     */
    private val enterNameList = mutableListOf<BlockChatMessageItemData>()

    private var anchorSystemMsg: BlockChatMessageItemData? = null

    /**
     * Null means lists reach the adapter unfiltered.
     */
    private var filterCallback: ((List<BlockChatMessageItemData>?) -> List<BlockChatMessageItemData>?)? = null

    fun setChatMsgFilter(callback: (List<BlockChatMessageItemData>?) -> List<BlockChatMessageItemData>?) {
        filterCallback = callback
    }

    override fun fetchModuleName(): String {
        return PetLiveChatViewModule::class.java.simpleName
    }

    /**
     * The field is copied to a local so the null check smart-casts it. The result is a fresh
     * mutable copy; it is null when the input is null and no filter is set, or when the filter
     * itself returns null.
     */
    private fun filterChatMsgList(list: List<BlockChatMessageItemData>?): MutableList<BlockChatMessageItemData>? {
        val filterCallback = filterCallback
        return (if (filterCallback == null) list else filterCallback.invoke(list))?.toMutableList()
    }

    override fun initView() {
        // Inflated with a null parent, so the root's XML layout params are dropped; they are set
        // by hand before the view is added to the container.
        LayoutInflater.from(context).inflate(fetchContentViewLayoutId(), null).let {
            view = it
            it.layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            container.addView(it)
        }

        rvChat = view.findViewById(R.id.rv_chat)
        llEnterLive = view.findViewById(R.id.ll_enter_live)
        tEnterName = view.findViewById(R.id.tv_enter_name)
        petEnterBg = view.findViewById(R.id.pet_enter_bg)

        petNameTxt = view.findViewById(R.id.petNameTxt)
        llEnterLiveLeft = view.findViewById(R.id.ll_enter_live_left)
        petGradeLiveL = view.findViewById(R.id.pet_grade_live_l)
        petGradeLiveR = view.findViewById(R.id.pet_grade_live_r)

        // Must follow the lookups above, since the adapter setup reads rvChat.
        initChatAdapter()
    }

    private fun initChatAdapter() {
        petLiveChatAdapter = PetLiveChatAdapter(activity, filterChatMsgList(fetchCurrentBlockData()?.messageList))
        petLiveChatAdapter.traceKey = fetchCurrentBlockData()?.catHouseName
        petLiveChatAdapter.roomId = iPetFlowView.fetchAdSource()
        petLiveChatAdapter.dataService = fetchDataService()
        petLiveChatAdapter.recyclerView = rvChat
        val linearLayoutManager = LinearLayoutManager(activity)
        // stackFromEnd pins items to the bottom, so the newest message sits at the bottom even
        // when the list is shorter than the view.
        linearLayoutManager.stackFromEnd = true
        rvChat?.layoutManager = linearLayoutManager
        rvChat?.apply {
            adapter = petLiveChatAdapter
            adapter?.notifyDataSetChanged()
            setFadingEdgeLength(300)
        }
        rvChat?.setPositionInBlockList(iPetFlowView.fetchBlockPosition())
        rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
        rvChat?.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When the list is idle and cannot scroll further up, the user is at the
                // top, so older history is fetched and prepended.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only the sign of the argument matters here: a negative value asks whether
                    // the list can still scroll upward.
                    if (!rvChat!!.canScrollVertically(-50)) {
                        loadHistoryMsgMore()
                    }
                }
            }
        })
    }

    /**
     * Returns null without making a request when fetchDataService() is null. The result is posted
     * to the UI thread; only SUCCESS prepends, other states are ignored, and nothing happens if
     * activity is null.
     */
    fun loadHistoryMsgMore(): Unit? {
        return fetchDataService()?.loadChatHistory(fetchCurrentBlockData()) { state, list ->
            activity?.runOnUiThread {
                if (state == PetLoadingState.SUCCESS) {
                    petLiveChatAdapter.prependMessages(filterChatMsgList(list))
                }
            }
        }
    }

    /**
     * Requires a non-empty enterNameList, since it reads index 0; callers add an item first or
     * check size > 0.
     */
    private fun runEnterLiveAnim() {
        if (llEnterLive == null || tEnterName == null) {
            return
        }
        val enterBean = enterNameList[0]
        val name = enterBean.nickname
        val userId = enterBean.userId
        val sharePreference = SPHandle.getNamed(context, "sp_miaowa_shareinfo")
        val id = sharePreference?.getString("key_miaowa_id") ?: ""
        // Once thirdFlag is set, the current user's own entry without a medal level is dropped.
        // The next queued entry, if any, starts at once.
        if (PetConfigInstance.thirdFlag && userId == id && (enterBean.catMedal?.medalLevel ?: 0) == 0) {
            enterNameList.removeAt(0)
            if (enterNameList.size > 0) {
                runEnterLiveAnim()
            }
            return
        }

        // Without a medal the plain background is used and the left section is hidden; with one,
        // the nameplate background is drawn at alpha 150 of 255 and the cat name and two medal
        // images are shown.
        if (enterBean.catMedal == null) {
            llEnterLiveLeft?.visibility = View.GONE
            llEnterLive?.setBackgroundResource(R.drawable.pet_live_message_enter_live_bg)
        } else {
            llEnterLiveLeft?.visibility = View.VISIBLE
            llEnterLive?.setBackgroundResource(R.drawable.pet_live_room_nameplate_bg)
            llEnterLive?.background?.alpha = 150
            var petName = enterBean.catMedal?.catName
            // Names longer than 4 characters are cut, so "Whiskers" (8) is shown as "Whis...".
            if (petName != null && petName.length > 4) {
                petName = petName.substring(0, 4) + "..."
                petNameTxt!!.text = petName
            } else {
                petNameTxt!!.text = petName
            }
            Glide.with(context).load(enterBean.catMedal?.medalImage).into(petGradeLiveL)
            Glide.with(context).load(enterBean.catMedal?.medalLevelImage).into(petGradeLiveR)
        }

        isRunningEnterAnim = true
        tEnterName?.text = name
        llEnterLive?.visibility = View.VISIBLE
        // The 40 px margin makes the slide start fully off the left edge; a laid-out width of 200
        // gives changeW 240, so the banner moves from -240 to 0.
        val width = 0.0f + llEnterLive!!.width + 40
        // 宽度可能为0，此时先测量
        val changeW = if (llEnterLive!!.width == 0) {
            llEnterLive!!.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            llEnterLive!!.measuredWidth + 40.0f
        } else width
        // The slide-in takes 800 ms.
        ObjectAnimator.ofFloat(llEnterLive, "translationX", -changeW, 0.0f).setDuration(800).start()
        // Setting the flag after a banner is shown makes the self-entry skip above apply to later
        // entries.
        PetConfigInstance.thirdFlag = true
        // Timeline: slide-in ends at 800 ms, the slide-out to minus the screen width starts at
        // 2500 ms and takes 500 ms, and at about 3000 ms the banner is hidden and the queue
        // advances.
        llEnterLive?.postDelayed({
            llEnterLive?.let {
                ObjectAnimator.ofFloat(it, "translationX", 0.0f, -ScreenUtils.getScreenWidth(context).toFloat()).setDuration(500).start()
                llEnterLive?.postDelayed({
                    // Once the host view is destroyed, the hide and dequeue steps are skipped.
                    if (iPetFlowView.fetchIsDestroyView()) {
                        return@postDelayed
                    }
                    llEnterLive?.visibility = View.GONE
                    petEnterBg?.visibility = View.GONE
                    isRunningEnterAnim = false
                    enterNameList.removeAt(0)
                    if (enterNameList.size > 0) {
                        runEnterLiveAnim()
                    }
                }, 500)
            }
        }, 2500)
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        // Branches are chosen by exact dataType string; unmatched types do nothing beyond the base
        // call.
        if (petModuleData.dataType == "onMsgMediaInfoChanged"
                && petModuleData.data is BlockSendMsgData) {
            petLiveChatAdapter.updateMediaMessage(petModuleData.data as BlockSendMsgData)
        } else if (petModuleData.dataType == "current_page_is_guard_live") {
            petLiveChatAdapter.liveInProgress = true
        } else if (petModuleData.dataType == "user_enter_anchor_room_message") {
            // After the introduction has been sent, further notifies are ignored. "loadMsg" equal
            // to "true" loads history instead of the introduction, and that path leaves the flag
            // unset.
            if (hasSendWelcomeMsg) return
            val isLoadMsg = petModuleData.extraData?.get("loadMsg")
            if (isLoadMsg == "true") {
                fetchDataService()?.loadChatHistory(fetchCurrentBlockData()) { state, list ->
                    activity?.runOnUiThread {
                        if (state == PetLoadingState.SUCCESS) {
                            petLiveChatAdapter.prependMessages(filterChatMsgList(list))
                        }
                    }
                }
            } else {
                appendLiveIntroduceMsg()
            }
        } else if (petModuleData.dataType == "change_anchor_live_small_full_window") {
            // Sent when the anchor window switches between small and full size.
            petLiveChatAdapter.removeAnchorEnterMessages()
        } else if (petModuleData.dataType == "pet.ec.live.finish.notify") {
            // The live-finish notify hides the whole module view.
            hideView(view)
        }
    }

    private fun appendLiveIntroduceMsg() {
        // Checked twice: here before scheduling, and again in the coroutine, because two calls
        // could both pass this check before either Main-dispatched coroutine runs.
        if (hasSendWelcomeMsg) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            if (hasSendWelcomeMsg) {
                return@launch
            }
            hasSendWelcomeMsg = true
            val introduceMessage = fetchCurrentBlockData()?.tcpAnchorData?.introduceMessage
            val anchorMsg = BlockChatMessageItemData().apply {
                // Missing introduction fields become empty strings rather than nulls.
                message = introduceMessage?.message ?: ""
                type = 101
                avatar = introduceMessage?.avatar ?: ""
                nickname = introduceMessage?.nickname ?: ""
                id = introduceMessage?.id ?: ""
                messageType = 17
                isAnchorEnterMsg = true
            }
            petLiveChatAdapter.appendMessages(arrayListOf(anchorMsg), null)
            // Auto-scrolls to the newest item only when the list cannot scroll further down, so a
            // user reading older messages keeps their place.
            val canScrollDown = rvChat?.canScrollVertically(1)
            if (petLiveChatAdapter.itemCount - 1 >= 0 && canScrollDown == false) {
                rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
            }
        }
    }

    override fun realOnResume() {
        // When no banner is showing, its background is hidden as well.
        if (llEnterLive?.visibility == View.GONE) {
            petEnterBg?.visibility = View.GONE
        }
    }

    override fun realOnPause() {
        // Clearing the flag lets the introduction be appended again after the next
        // "user_enter_anchor_room_message" notify.
        hasSendWelcomeMsg = false
    }

    override fun resumeRefreshBlockData(data: Any?, type: PetRoomSubDataType) {
        when (type) {
            PetRoomSubDataType.USER_CHAT_DATA -> {
                // Null passes this check but is skipped by message?.let below.
                if (data == null || data is BlockChatMessageItemData) {
                    val message = data as BlockChatMessageItemData?
                    if (message?.messageType == 15) {
                        Logger.debugWithTag("礼物动画", "追加消息信息" + JSON.toJSONString(data))
                    }
                    message?.let {
                        // Measured before appending: if the list was already at the bottom, it
                        // follows the new message, otherwise the position is kept.
                        val canScrollDown = rvChat?.canScrollVertically(1)
                        // The second argument is false here and true in USER_CHAT_DATA_COMBINE;
                        // that is the only difference between the two branches.
                        petLiveChatAdapter.appendMessages(filterChatMsgList(arrayListOf(message)), false)
                        if (petLiveChatAdapter.itemCount - 1 >= 0 && canScrollDown == false) {
                            rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
                        }
                    }
                }
            }
            PetRoomSubDataType.USER_CHAT_DATA_COMBINE -> {
                if (data == null || data is BlockChatMessageItemData) {
                    Logger.debugWithTag("信息流", "合并消息信息" + JSON.toJSONString(data))
                    val message = data as BlockChatMessageItemData?
                    message?.let {
                        val canScrollDown = rvChat?.canScrollVertically(1)
                        petLiveChatAdapter.appendMessages(filterChatMsgList(arrayListOf(message)), true)
                        if (petLiveChatAdapter.itemCount - 1 >= 0 && canScrollDown == false) {
                            rvChat?.scrollToPosition(petLiveChatAdapter.itemCount - 1)
                        }
                    }
                }
            }
            PetRoomSubDataType.DATA_CHANGE -> {
                // On a guard-live page the full-list refresh is skipped.
                if (isGuardLivePage == true) {
                    return
                }
                if (data is BlockRoomData) {
                    // Replaces the whole list with the block's current, filtered messages.
                    petLiveChatAdapter.replaceMessages(filterChatMsgList(fetchCurrentBlockData()?.messageList))
                    // The index comes from the unfiltered list size; 30 messages gives 29, and a
                    // null list gives (1) - 1 = 0.
                    rvChat?.scrollToPosition((fetchCurrentBlockData()?.messageList?.size ?: 1) - 1)
                    Logger.debugWithTag("信息流", "刷新数据${fetchCurrentBlockData()?.catHouseName}--data-change--" + fetchCurrentBlockData()?.subscribe)
                } else if (data is BlockChatMessageItemData) {

                }
            }
            PetRoomSubDataType.USER_ONOPEN -> {
                if (data is BlockChatMessageItemData) {
                    // Enqueue first, then start a run only if none is active; a running one picks
                    // this item up when it finishes.
                    enterNameList.add(data)
                    if (!isRunningEnterAnim) {
                        runEnterLiveAnim()
                    }
                }
            }
            PetRoomSubDataType.DATA_CHANGE_DATA_BUSINESS_MESSAGE -> {
                if (data is BlockChatMessageItemData) {
                    Log.d("pet1", "insert business message, type = " + data.businessType + ", message = " + data.message)
                    // Business messages go straight to the adapter, with no filter and no
                    // auto-scroll.
                    petLiveChatAdapter.addMessage(data)
                }
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
    }

    override fun fetchContentViewLayoutId(): Int {
        // Inflated by initView.
        return R.layout.pet_block_live_chat_module_layout
    }
}
