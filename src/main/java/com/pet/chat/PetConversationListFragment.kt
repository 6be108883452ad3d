/*
 * Shows the chat conversation list through the IM kit's base list fragment, using a custom
 * adapter. Long-pressing a row opens a popup with a notification-status toggle and a delete
 * option, and each choice is confirmed in a dialog before any request is sent. onCreate builds the
 * request task and registers the fragment as an account observer. subscribeUi schedules an
 * exposure report three seconds after the first list emission. onDestroy cancels that pending
 * report and unregisters the observer, and trackPageViewChange also serves as the page-in and
 * page-out hook for callers.
 */
package com.pet.chat

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.support.alert.petchat.PetChatDisturbBottomDialog
import com.hello.pet.support.alert.petchat.PetChatDisturbCenterDialog
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.cytavel.ads.ext.getDp2px
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.pet.chat.adapter.PetConversationListAdapter
import com.pet.chat.utils.GroupUtil
import com.pet.chat.widget.popupwindow.PopupItemEntity
import com.pet.chat.widget.popupwindow.PopupViewAdapter
import com.pet.chat.widget.popupwindow.PopupWindowList
import io.rong.imkit.IMCenter
import io.rong.imkit.IMManager
import io.rong.imkit.conversationlist.ConversationListAdapter
import io.rong.imkit.conversationlist.ConversationListFragment
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.utils.ChatUbtUtils
import io.rong.imkit.widget.adapter.ViewHolder
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.pet.task.PetChatTask

/**
 * Receives account callbacks because initData registers this fragment with the account service;
 * only logout has an effect.
 */
class PetConversationListFragment : ConversationListFragment(),
    IAccountService.Observer {

    /**
     * Created on the first long-press and then reused, so later popups only change their anchor,
     * items and click listener.
     */
    private var mPopupWindowList: PopupWindowList? = null

    /**
     * Item type codes stored in each PopupItemEntity and compared again in the popup click handler
     * to decide which action runs.
     */
    private val NO_DA_RAO = 1
    private val DELETE_CONVERSATION = 2

    /**
     * Assigned inside onResolveAdapter; onItemLongClick uses it to turn a row position into its
     * conversation, and a null value means nothing is shown.
     */
    private var mPetAdapter : PetConversationListAdapter? = null


    /**
     * Stays null when the context is missing in onCreate, and every request made through it is
     * then skipped by the safe calls.
     */
    private var petChatTask : PetChatTask? = null

    /**
     * Resolved on first access; if the router returns null, the observer is neither registered nor
     * unregistered.
     */
    private val accountService: IAccountService? by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }

    //是否是第一次进去该页面，第一次需要延迟3秒后再进行首页窗口曝光埋点
    var isFirstLoadList : Boolean = true

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    var pageHandler = Handler()
    /**
     * Removed in onDestroy, so a report still pending when the fragment is destroyed never fires.
     */
    var pageRunnable = Runnable {
        // 页面停留3秒后上报曝光埋点
        trackPageViewChange(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The task and the observer registration must exist before any popup action or account
        // callback can use them.
        initData()
        initEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        connectIMIfNeed()

        // Runs once after the first layout and removes itself first, so the height change below
        // does not trigger it again.
        mList?.viewTreeObserver?.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mList?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                activity?.let {
                    // Sets the root height to the content area minus 55dp. For example, with a
                    // 2000px content view at density 3, the result is 2000 − 165 = 1835px.
                    val height = it.window.decorView.findViewById<View>(Window.ID_ANDROID_CONTENT)
                        .height - getDp2px(55)
                    clRootView?.layoutParams?.height = height
                    clRootView?.requestLayout()
                }
            }

        })

    }

    private fun initData() {

        context?.let {
            petChatTask = PetChatTask(it)
        }

        accountService?.let {
            it.registerObserver(this)
        }

    }

    private fun initEvent(){
        IMManager.getInstance().totalUnReadCount

    }

    override fun subscribeUi() {
        super.subscribeUi()
        // The observer fires on every list emission; the flag lets only the first one schedule the
        // delayed exposure report.
        mConversationListViewModel?.conversationListLiveData?.observe(this, Observer {
            if(isFirstLoadList){
                isFirstLoadList = false
                pageHandler.postDelayed(pageRunnable, 3000)
            }
        })
    }

    /**
     * Always returns false, whether or not a popup was shown.
     */
    override fun onItemLongClick(view: View, holder: ViewHolder, position: Int): Boolean {
        val baseUiConversation = mPetAdapter?.getItem(position)
        if (baseUiConversation != null)
            showPopWindows(view,baseUiConversation)
        return false
    }

    private fun showPopWindows(
        itemView: View,
        conversation: BaseUiConversation
    ){
        val dataList = mutableListOf<PopupItemEntity>()
        // These defaults remain for SYSTEM conversations, which get no toggle item and never use
        // them.
        var setNotifyStatus = Conversation.ConversationNotificationStatus.NOTIFY
        var distrubTip = ""
        var distrubBtnStr = ""

        // setNotifyStatus holds the status to apply next, and the tip and button strings are
        // chosen to match it.
        if (conversation.mCore.conversationType != Conversation.ConversationType.SYSTEM) {
            if(conversation.mCore.notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB){
                dataList.add(
                    PopupItemEntity(
                        R.mipmap.pet_popup_no_da_rao,
                        "关闭免打扰",
                        NO_DA_RAO
                    )
                )
                setNotifyStatus = Conversation.ConversationNotificationStatus.NOTIFY
                distrubTip = getString(R.string.disable_not_distrub_tip)
                distrubBtnStr = getString(R.string.disable_not_distrub)
            }else if(conversation.mCore.notificationStatus == Conversation.ConversationNotificationStatus.NOTIFY){
                dataList.add(
                    PopupItemEntity(
                        R.mipmap.pet_popup_enable_da_rao,
                        "开启免打扰",
                        NO_DA_RAO
                    )
                )
                setNotifyStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                distrubTip = getString(R.string.enable_not_distrub_tip)
                distrubBtnStr = getString(R.string.enable_not_distrub)
            }else{
                dataList.add(
                    PopupItemEntity(
                        R.mipmap.pet_popup_enable_da_rao,
                        "开启免打扰",
                        NO_DA_RAO
                    )
                )
                setNotifyStatus = Conversation.ConversationNotificationStatus.NOTIFY
                distrubTip = getString(R.string.enable_not_distrub_tip)
                distrubBtnStr = getString(R.string.enable_not_distrub)
            }

        }
        // Delete is always the last item, so it sits at index 0 for SYSTEM conversations and at
        // index 1 otherwise.
        dataList.add(
            PopupItemEntity(
                R.mipmap.pet_popup_del_canversation,
                "删除会话",
                DELETE_CONVERSATION
            )
        )


        // The PopupWindowList takes its context from the first long-pressed view it is created
        // with.
        if (mPopupWindowList == null) {
            mPopupWindowList = PopupWindowList(itemView.context)
        }
        mPopupWindowList?.setAnchorView(itemView)
        mPopupWindowList?.setItemData(dataList)
        mPopupWindowList?.setModal(true)

        mPopupWindowList?.setOnItemClickListener(object : PopupViewAdapter.OnItemClickListener{
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder, itemPosition: Int) {
                mPopupWindowList?.hide()
                // itemPosition indexes the dataList built for this call, which the listener
                // captures again on every long-press.
                val itemEntity = dataList[itemPosition]
                if(itemEntity.type == NO_DA_RAO){


                    // The first tracking argument is "1" when the status to apply is not NOTIFY
                    // and "2" when it is; the last argument is "3" for groups and "1" for every
                    // other type.
                    if(setNotifyStatus != Conversation.ConversationNotificationStatus.NOTIFY) {

                        // Compares enum names rather than instances; the result matches a direct
                        // equality check.
                        if (Conversation.ConversationType.GROUP.name == conversation.mCore.conversationType.name) {
                            ChatUbtUtils.trackButtonChatDisturbEvent(
                                "1",
                                "1",
                                conversation.mCore.targetId,
                                ChatConversationType.Group.getTypeValue()
                            )

                        } else {
                            ChatUbtUtils.trackButtonChatDisturbEvent(
                                "1",
                                "1",
                                conversation.mCore.targetId,
                                ChatConversationType.Private.getTypeValue()
                            )
                        }

                    }else{
                        if (Conversation.ConversationType.GROUP.name == conversation.mCore.conversationType.name) {
                            ChatUbtUtils.trackButtonChatDisturbEvent(
                                "2",
                                "1",
                                conversation.mCore.targetId,
                                ChatConversationType.Group.getTypeValue()
                            )

                        } else {
                            ChatUbtUtils.trackButtonChatDisturbEvent(
                                "2",
                                "1",
                                conversation.mCore.targetId,
                                ChatConversationType.Private.getTypeValue()
                            )
                        }
                    }

                    //上报
                    setConversationNotifyStatus(distrubTip,distrubBtnStr, conversation, setNotifyStatus)
                }else if(itemEntity.type == DELETE_CONVERSATION){

                    // Deletion happens only after the confirm button in this dialog is tapped.
                    var dialog = PetChatDisturbCenterDialog()
                    dialog.setTitle("确认删除当前聊天会话")
                    dialog.setCancelStr("取消")
                    dialog.setConfirmStr("确定")
                    dialog.setOnClickListener {
                        dialog.dismiss()

                        // After a successful removal that returns true, a group conversation also
                        // has its history cleaned up to the current time. Errors and a false
                        // result are ignored.
                        IMCenter.getInstance().removeConversation(
                            conversation.mCore.conversationType,
                            conversation.mCore.targetId,
                            object : RongIMClient.ResultCallback<Boolean>() {
                                override fun onSuccess(aBoolean: Boolean) {
                                    if (aBoolean) {
                                        if (Conversation.ConversationType.GROUP == conversation.mCore.conversationType) {
                                            // 群聊删除会话后清除历史
                                            IMCenter.getInstance().cleanHistoryMessages(
                                                conversation.mCore.conversationType,
                                                conversation.mCore.targetId,
                                                System.currentTimeMillis(),
                                                true,
                                                null
                                            )
                                        }
                                    }
                                }

                                override fun onError(e: RongIMClient.ErrorCode?) {}
                            })
                    }
                    // Requires the host context to be an AppCompatActivity; otherwise the cast
                    // throws.
                    dialog.show((context as AppCompatActivity).supportFragmentManager, "PetChatDisturbCenterDialog")
                }
            }
            override fun onItemLongClick(
                view: View,
                holder: RecyclerView.ViewHolder,
                position: Int
            ): Boolean {
                return false;
            }

        })

        // The popup appears at the point held by IMManager instead of at the long-pressed view's
        // position.
        mPopupWindowList?.show(IMManager.getInstance().point)
    }


    /**
     * Shows a bottom confirmation dialog and only sends the status request when its button is
     * tapped. The request is made through PetChatTask with the user id from GroupUtil, and its
     * callback does nothing.
     */
    private fun setConversationNotifyStatus(distrubTip : String, distrubBtnStr : String,
        conversation: BaseUiConversation, setNotifyStatus: Conversation.ConversationNotificationStatus) {

        var dialog = PetChatDisturbBottomDialog()
        dialog.setDistrubTip(distrubTip)
        dialog.setDistrubBtnStr(distrubBtnStr)
        dialog.setOnClickListener {
            dialog.dismiss()
            context?.let {
                // Only private and group conversations send a request; any other type closes the
                // dialog without further action.
                when (conversation.mCore.conversationType) {
                    Conversation.ConversationType.PRIVATE -> {
                        val userId = GroupUtil.userId(it)
                        // The flag is true when the status to apply is anything other than NOTIFY,
                        // meaning the request enables do-not-disturb.
                        val b = setNotifyStatus != Conversation.ConversationNotificationStatus.NOTIFY
                        petChatTask?.apply {
                            requestPrivateDisturb(
                                conversation.mCore.targetId,
                                userId.toString(), b
                            ) {

                            }
                        }
                    }
                    Conversation.ConversationType.GROUP -> {
                        val userId = GroupUtil.userId(it)
                        val b = setNotifyStatus != Conversation.ConversationNotificationStatus.NOTIFY
                        petChatTask?.apply {
                            requestGroupDistrub(
                                conversation.mCore.targetId,
                                userId.toString(), b
                            ) {

                            }
                        }
                    }
                    else -> {}
                }
            }


        }
        // Uses the same AppCompatActivity cast as the delete dialog.
        dialog.show((context as AppCompatActivity).supportFragmentManager, "PetChatDisturbBottomDialog")
    }
     /**
      * Stores the created adapter so long-press handling can read its items.
      */
     override fun onResolveAdapter(): ConversationListAdapter = PetConversationListAdapter().apply {
         mPetAdapter = this
     }

    override fun onLoginSuccess() {
    }

    override fun onLoginCancel() {

    }

    override fun onLoginFailure() {

    }

    /**
     * Clears the view model's UI conversation list on logout.
     */
    override fun onLogout() {
        mConversationListViewModel?.uiConversationList?.clear()
    }

    fun trackPageViewChange(isShow: Boolean, isHiddenChanged: Boolean = false) {
        // Reports only while the "petChat" tab is current, unless the caller passes
        // isHiddenChanged as true.
        if (!RegisterManager.getInstance().isCurrentTag("petChat") && !isHiddenChanged) return

        //1：无会话且无推荐，2：有会话，4：无会话但有推荐
        val conversationList = mConversationListViewModel?.conversationListLiveData?.value
        // An empty or absent list gives "1" when the recommended view also has no data and "4"
        // when it has some; a non-empty list gives "2".
        val isEmptyStr = if (conversationList.isNullOrEmpty()) {
            if (mConversationRecommendedView?.getData().isNullOrEmpty()) {
                "1"
            } else {
                "4"
            }
        } else {
            "2"
        }
        // isShow picks the page-in event; false sends the page-out event with the same is_empty
        // value.
        if (isShow) {
            Logger.debug("曝光埋点--> PetConversationListFragment trackPageViewChange  进入埋点 isEmptyStr=$isEmptyStr")
            PetUbt.trackPageHash(PetPageEvent("App_miaowa_chat"), hashMapOf("is_empty" to isEmptyStr))
        } else {
            Logger.debug("曝光埋点--> PetConversationListFragment trackPageViewChange  退出埋点 isEmptyStr=$isEmptyStr")
            PetUbt.trackPageOutHash(
                PetPageOutEvent("App_miaowa_chat"),
                hashMapOf("is_empty" to isEmptyStr)
            )
        }
    }

    fun updateConversationList() {
        // Does nothing until the base fragment has created its view model.
        if(mConversationListViewModel != null) {
            mConversationListViewModel?.getConversationList(false, true, 0L, 2)
        }
    }

    override fun onDestroy() {
        // The pending report is cancelled and the observer released before the base class tears
        // down the fragment.
        pageHandler.removeCallbacks(pageRunnable)
        accountService?.unregisterObserver(this)
        super.onDestroy()
    }
    /**
     * Supplies the last argument of trackButtonChatDisturbEvent: "1" for private conversations and
     * "3" for groups.
     */
    enum class ChatConversationType(private val typeValue: String) {
        Private("1"), Group("3");

        fun getTypeValue(): String {
            return typeValue
        }
    }



}
