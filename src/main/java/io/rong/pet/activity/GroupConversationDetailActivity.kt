/*
 * Drives the detail screen of one group chat: it loads the group's home data and member list
 * through GroupInfoDetailModel and fills the views differently for the group owner and for
 * ordinary members. init runs initData first, which reads the intent extras, fixes the member
 * limit and owner-only rows, registers the LiveData observers and fires the first requests.
 * initEvent and setDistrubStatus then attach listeners. Results arrive later in the observers,
 * which redraw the header, avatar, cat house, notice, labels and share limit. mIsGroupOwner must
 * be read from the intent before any of this, because nearly every branch depends on it.
 * mConfigKey and mConfigValue are filled from the home response and reused by modifyIMGroupInfo
 * and the share-limit dialog.
 */
package io.rong.pet.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.dalbelio.module.pay.toast.MidToast
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.PetIMChatShareAlert
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.onSingleClick
import com.hello.pet.support.utils.PetOssUtils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.loadImage
import com.cytavel.library.lego.utils.preventFastClick
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.pet.chat.utils.GroupUtil

import io.rong.imkit.IMManager
import io.rong.imkit.utils.ChatUbtUtils
import io.rong.imkit.utils.StatusBarUtil
import io.rong.imkit.widget.IMLimitShareDialogFragment
import io.rong.imkit.widget.dialog.PetChatQuitGroupCenterDialog
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.pet.activity.adapter.GridGroupMemberAdapter
import io.rong.pet.activity.adapter.GroupLabelAdapter
import io.rong.pet.net.entity.response.CatHouse
import io.rong.pet.net.entity.response.IMGroupHomeResponse
import io.rong.pet.net.entity.response.Label
import io.rong.pet.task.PetChatTask
import io.rong.pet.util.AutoNewLineLayoutManager
import io.rong.pet.util.OffScrollLineLayoutManager
import io.rong.pet.util.PetImUtil
import io.rong.pet.vm.GroupInfoDetailModel

import kotlinx.android.synthetic.main.rc_conversation_detail_activity.*

import java.net.URLEncoder

/**
 *即时通讯聊天详情页面
 */
class GroupConversationDetailActivity : BaseActivity() {


    /**
     * Reading groupConversationDetailActivity before any instance has run init throws
     * UninitializedPropertyAccessException, because it is a lateinit property.
     */
    companion object {


        /**
         * Set by each instance that runs init, so it refers to the most recently opened page.
         */
        lateinit var groupConversationDetailActivity: GroupConversationDetailActivity

        /**
         *成功
         */
        const val RESULT_QUIT_GROUP_OK = 10

        /**
         * 群名称
         */
        const val BIZTYPE_GROUP_NAME = "1"
        /**
         * These biz type codes are sent as the biztype parameter of the group-modify page URL
         * built by startMpassGroupDesPage and startMpassGroupNotice; the notice row passes
         * BIZTYPE_GROUP_NOTICE.
         */
        const val BIZTYPE_GROUP_DES = "2"
        const val BIZTYPE_GROUP_LABEL = "3"
        const val BIZTYPE_GROUP_DOOESILL: String = "4"
        const val BIZTYPE_GROUP_NOTICE: String = "5" //群公告

        const val REQUEST_DETAIL_CODE = 100
    }

    /**
     * The typeValue strings are the conversation type codes passed to the tracking calls; the
     * do-not-disturb switch sends Group's "3".
     */
    enum class ChatConversationType(val typeValue: String) {
        Private("1"), // 私聊
        Group("3")// 群聊
    }

    /**
     * Created in initData, so quitGroup must not run before init.
     */
    private lateinit var petChatTask: PetChatTask
    private var memberAdapter: GridGroupMemberAdapter? = null
    /**
     * Read from the GROUP_IS_OWNER extra, with false as the default. It selects the member limit,
     * the visible rows, which click listeners exist and the tracking codes.
     */
    var mIsGroupOwner: Boolean = false
    var mGroupId: String? = null
    var mUserId: String? = null
    /**
     * mIgnoreSwitchChange is true only while setDistrubStatus sets the switch from the server
     * value, so the change listener does not send that value straight back as a new request.
     */
    private var mCurrentNotificationStatus: Conversation.ConversationNotificationStatus? = null
    private var mIgnoreSwitchChange = false
    /**
     * Scoped to this activity through ViewModelProvider, so every observer and request below
     * shares one model instance.
     */
    val viewModel: GroupInfoDetailModel by lazy {
        ViewModelProvider(this@GroupConversationDetailActivity).get(GroupInfoDetailModel::class.java)
    }
    /**
     * Holds the latest value from editAvatar. It is only stored here. It takes effect on the next
     * home response that has no avatar, where it replaces the letter placeholder.
     */
    private var mEditAvatar: String? = null
    /**
     * Holds the latest home response; its group name goes with the new remote avatar URL into the
     * IM group info cache.
     */
    private var mGroupHomeResponse: IMGroupHomeResponse? = null

    /**
     * Number of member cells the grid adapter is given, and the threshold for showing the "more"
     * row. setMemberlimit sets it to 19 for owners and 20 for members.
     */
    private var SHOW_GROUP_MEMBER_LIMIT = 19
    var mOwnerId: String? = null
    var mOwnerName: String? = null
    /**
     * Starts as an empty string, so the placeholder branch applies until a home response brings an
     * avatar.
     */
    var portraitUri: String? = ""
    var mCatHouse: CatHouse? = null
    var petIMChatShareAlert: PetIMChatShareAlert? = null
    /**
     * mConfigKey stays null until a home response carries at least one config, and
     * modifyIMGroupInfo does nothing while it is null. mConfigValue is the current share limit
     * offered to the dialog; it starts at "5".
     */
    private var mConfigKey: String? = null
    private var mConfigValue: String = "5"

    /**
     * The order matters: initData sets mIsGroupOwner and the observers, and initEvent and
     * setDistrubStatus branch on that flag and use mGroupId.
     */
    override fun init() {
        groupConversationDetailActivity = this@GroupConversationDetailActivity;
        initData()
        initEvent()
        setDistrubStatus()
    }

    /**
     * Coming back from the edit or member pages re-requests both the home info and the member
     * list, with the same flags as the first load, so the observers redraw the edited data.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.getHomePageInfo(this@GroupConversationDetailActivity, mGroupId, mUserId, false, false)
        viewModel.getGroupUserInfo(mGroupId)
    }

    private fun initData() {
        petChatTask = PetChatTask(this@GroupConversationDetailActivity)
        initNavigation(this@GroupConversationDetailActivity, false)
        StatusBarUtil.getStatusBarHeight(this@GroupConversationDetailActivity)
        // A missing groupId extra leaves mGroupId null, and that null is passed on to every
        // request.
        mGroupId = intent.getStringExtra("groupId")
        mIsGroupOwner = intent.getBooleanExtra("GROUP_IS_OWNER", false)
        val userId = PetImUtil.userId(this@GroupConversationDetailActivity)
        mUserId = userId
        // This must run before the groupUserLiveData observer creates its adapter, because the
        // adapter takes the limit.
        setMemberlimit()
        setIsGroupOwnerStatus()
        avaterUI()
        // Only stores the picked avatar. Redrawing happens in the home observer when the response
        // has no avatar.
        viewModel.editAvatar.observe(this@GroupConversationDetailActivity, { uri ->
            Logger.warn("----------------------> 修改群头像 ：" + uri)
            mEditAvatar = uri
        })

        // Each uploaded avatar URL is pushed into the IM group info cache together with the last
        // known group name.
        viewModel.editAvatarRemoteUrl.observe(this@GroupConversationDetailActivity, { uri ->
            Logger.warn("------------editAvatarRemoteUrl--------------------> " + uri)
            IMManager.getInstance().updateGroupInfoCache(mGroupId, mGroupHomeResponse?.groupName, Uri.parse(uri), "")
        })
        // Each home response rewrites the title, description, owner fields and cat house row, then
        // picks either the image avatar or the letter avatar, then the share-limit config.
        viewModel.homePageLiveData.observe(this@GroupConversationDetailActivity, androidx.lifecycle.Observer { homeResponse ->
            Log.i("hello", "-----------------> 观察数据 " + homeResponse)
            tv_group_title.text = homeResponse?.groupName
            tv_group_description.text = homeResponse?.desc
            portraitUri = homeResponse?.avatar
            mCatHouse = homeResponse.catHouse
            mOwnerId = homeResponse.ownerId
            mOwnerName = homeResponse.ownerName
            mGroupHomeResponse = homeResponse
            catHouseUI(homeResponse)
            initOwnerAndClientStatus(homeResponse, homeResponse.groupName, homeResponse.desc, homeResponse.labels)

            // A non-empty avatar shows the image views and hides the letter views. The small views
            // get a 160×160 resized URL; the background gets the full-size URL.
            if (!TextUtils.isEmpty(portraitUri)) {
                updateTopTitleStyle(true)
                iv_group_avatar.visibility = View.VISIBLE
                tv_group_avatar.visibility = View.INVISIBLE
                var imgPath = portraitUri?.let { it1 -> PetOssUtils.buildResizedImageUrl(it1, 160, 160) }
                Glide.with(this@GroupConversationDetailActivity).load(imgPath).dontAnimate().into(iv_group_avatar)
                Glide.with(this@GroupConversationDetailActivity).load(portraitUri).dontAnimate().into(iv_conversation_detail_group_bg)
                tv_group_info_avater.visibility = View.GONE
                riv_group_info_avater.visibility = View.VISIBLE
                this@GroupConversationDetailActivity.riv_group_info_avater.loadImage(imgPath)
            } else {
                updateTopTitleStyle(false)
                iv_group_avatar.visibility = View.INVISIBLE
                tv_group_avatar.visibility = View.VISIBLE
                tv_group_info_avater.visibility = View.VISIBLE
                riv_group_info_avater.visibility = View.GONE
                var groupName = homeResponse.groupName
                if (!TextUtils.isEmpty(groupName)) {

                    // The letter avatar takes two UTF-16 chars when the name starts with an emoji,
                    // so a surrogate-pair emoji is not split in half. For example, a name starting
                    // with a cat emoji shows that emoji, while "Cats" shows "C".
                    var firstChar = GroupUtil.isFirstCharEmoji(groupName)
                    if (firstChar) {
                        // The elvis operator binds tighter than the comparison, so this reads
                        // (length ?: 0) > 1. A null name counts as length 0 and leaves the text
                        // empty.
                        if (homeResponse.groupName?.length ?: 0 > 1) {
                            tv_group_avatar.text = homeResponse.groupName?.substring(0, 2)
                            tv_group_info_avater.text = homeResponse.groupName?.substring(0, 2)
                        } else {
                            tv_group_avatar.text = ""
                            tv_group_info_avater.text = ""
                        }


                    } else {
                        tv_group_avatar.text = homeResponse.groupName?.substring(0, 1)
                        tv_group_info_avater.text = homeResponse.groupName?.substring(0, 1)

                    }


                } else {
                    tv_group_avatar.text = ""
                    tv_group_info_avater.text = ""

                }

                // A locally picked avatar overrides the letter placeholder unless it is null,
                // empty or the literal text "null".
                if (mEditAvatar != null && mEditAvatar != "" && mEditAvatar != "null") {
                    tv_group_avatar.visibility = View.INVISIBLE
                    iv_group_avatar.visibility = View.VISIBLE
                    tv_group_info_avater.visibility = View.GONE
                    riv_group_info_avater.visibility = View.VISIBLE
                    riv_group_info_avater.loadImage(mEditAvatar)
                    iv_group_avatar.loadImage(mEditAvatar)

                }

            }
            // Only the first config entry is used. Its value fills the per-day, per-person label
            // and becomes mConfigValue (a null value keeps the old one), and its key is kept for
            // modifyIMGroupInfo.
            if (homeResponse != null && (homeResponse.configs?.size ?: 0 > 0)) {
                var config = homeResponse.configs!!.get(0)
                if (config != null) {

                    tv_group_limit_live_roome_share_des.setText(config.configValue + "次/每日/每人")
                    config.configValue?.let {
                        mConfigValue = it
                    }
                    mConfigKey = config.configKey


                }


            }

        })
        // A new adapter is built on every emission, with the current limit and owner flag. The
        // "more" row shows only when the list is longer than the limit. For example, an owner
        // (limit 19) with 20 members sees it, while a member (limit 20) with 20 members does not.
        viewModel.groupUserLiveData.observe(this@GroupConversationDetailActivity, androidx.lifecycle.Observer { v2GetGroupUserResponse ->
            memberAdapter = GridGroupMemberAdapter(this, SHOW_GROUP_MEMBER_LIMIT, mIsGroupOwner)
            gv_group_member.adapter = memberAdapter
            memberAdapter?.setOnItemClickedListener(MemberItemClickListener(this))
            memberAdapter?.updateListView(v2GetGroupUserResponse.list)
            if ((v2GetGroupUserResponse.list?.size ?: 0) > SHOW_GROUP_MEMBER_LIMIT) {
                rl_group_link_more.visibility = View.VISIBLE
            } else {
                rl_group_link_more.visibility = View.GONE
            }
        })
        viewModel.removeUserLiveData.observe(this@GroupConversationDetailActivity, Observer {
            Logger.debug("removeUserLiveData success = success ")
        })
        viewModel.dissolveGroupLiveData.observe(this@GroupConversationDetailActivity, Observer {

        })

        // The first load. share() calls the same method with true as the fourth argument, and
        // onRestart repeats these two calls.
        viewModel.getHomePageInfo(this@GroupConversationDetailActivity, mGroupId, mUserId, false, false)
        viewModel.getGroupUserInfo(mGroupId)
        initShareData()

    }

    /**
     * Only owners see the avatar edit row and the share-limit icon. Members get INVISIBLE for the
     * icon, so it keeps its space.
     */
    private fun avaterUI() {
        if (mIsGroupOwner) {
            rl_group_info_avater.visibility = View.VISIBLE
            iv_group_limit_live_room_share.visibility = View.VISIBLE
        } else {
            rl_group_info_avater.visibility = View.GONE
            iv_group_limit_live_room_share.visibility = View.INVISIBLE

        }
    }

    /**
     * A cat house id that is null, empty or "null" counts as unbound. Owners get a bind or change
     * prompt. For members, an unbound row is made unclickable and loses its arrow, while a bound
     * row offers a view link. This must run after initEvent, since setOnClickListener makes the
     * row clickable again.
     */
    private fun catHouseUI(response: IMGroupHomeResponse) {
        if (mIsGroupOwner) {

            if (mCatHouse?.catHouseId == null || mCatHouse?.catHouseId == "" || mCatHouse?.catHouseId == "null") {
                tv_group_bind_cat_house_name.setText("暂未关联猫屋")
                tv_group_bind_cat_house_des.setText("去关联")


            } else {
                tv_group_bind_cat_house_des.text = "更换关联"
                tv_group_bind_cat_house_name.setText(mCatHouse?.catHouseName)
            }
        } else {
            if (mCatHouse?.catHouseId == null || mCatHouse?.catHouseId == "" || mCatHouse?.catHouseId == "null") {
                tv_group_bind_cat_house_name.setText("暂未关联猫屋")
                rl_group_bind_cat_house.isClickable = mIsGroupOwner
                tv_group_bind_cat_house_des.setText("")
                iv_group_bind_cat_house_arrow.visibility = View.GONE
            } else {
                tv_group_bind_cat_house_des.text = "去看看"
                tv_group_bind_cat_house_name.setText(mCatHouse?.catHouseName)
                rl_group_bind_cat_house.isClickable = true
            }

        }
    }


    /**
     * Does nothing unless the group id, user id and config key are all known. On success it shows
     * a toast, rewrites the limit label and stores the new value, so the next dialog opens with
     * it.
     */
    fun modifyIMGroupInfo(configValue: String) {
        if (mGroupId != null && mUserId != null && mConfigKey != null) {
            viewModel.modifyIMGroupInfo(mGroupId!!,
                mUserId!!, mConfigKey!!, configValue, 5, { isSuccess ->
                    if (isSuccess) {
                        MidToast.makeText(this@GroupConversationDetailActivity, "设置成功", 0).show()
                        tv_group_limit_live_roome_share_des.setText("$configValue" + "次/每日/每人")
                        mConfigValue = configValue
                    }

                })
        }

    }

    /**
     * Owners get edit arrows, single-line ellipsized name and description, the fixed one-row label
     * list and the dissolve row. Members get hidden arrows, no threshold row, wrapping labels and
     * the quit row. The clear-record row is hidden for both, and the notice row is set up for
     * both.
     */
    private fun initOwnerAndClientStatus(
        groupHomeResponse: IMGroupHomeResponse, groupName: String?,
        groupDes: String?, labels: List<Label>?
    ) {
        if (mIsGroupOwner) {
            view_devide.visibility = View.VISIBLE
            tv_group_name_arrow.visibility = View.VISIBLE
            tv_group_about_arrow.visibility = View.VISIBLE
            tv_group_label_arrow.visibility = View.VISIBLE
            tv_group_name_des.ellipsize = TextUtils.TruncateAt.END
            tv_group_name_des.maxLines = 1
            tv_group_about_des.ellipsize = TextUtils.TruncateAt.END
            tv_group_about_des.maxLines = 1
            tv_group_name_des.text = groupName
            tv_group_about_des.text = groupDes
            if (labels != null) {
                initLabelGroupOwner(labels);
            }
            ll_group_clear_im_record.visibility = View.GONE
            ll_group_dissolve.visibility = View.VISIBLE
            ll_quit_group.visibility = View.GONE
            isShowGroupNoticeSetting(mIsGroupOwner, groupHomeResponse)
        } else {
            view_devide.visibility = View.INVISIBLE
            tv_group_name_arrow.visibility = View.INVISIBLE
            tv_group_about_arrow.visibility = View.INVISIBLE
            tv_group_label_arrow.visibility = View.GONE
            rl_group_doorsill.visibility = View.GONE


            tv_group_name_des.text = groupName
            tv_group_about_des.text = groupDes
            if (labels != null) {
                initLabelClientStatus(labels)
            }

            ll_group_clear_im_record.visibility = View.GONE
            ll_group_dissolve.visibility = View.GONE
            ll_quit_group.visibility = View.VISIBLE
            isShowGroupNoticeSetting(mIsGroupOwner, groupHomeResponse)
        }

    }

    /**
     * Non-empty notice content (not "null") is shown, and the row stays clickable for everyone.
     * Without content, owners see a prompt to set one and can tap the row, while members see a
     * no-notice text and the row is not clickable.
     */
    private fun isShowGroupNoticeSetting(owner: Boolean, groupHomeResponse: IMGroupHomeResponse) {
        val content = groupHomeResponse.announcementInfo?.content
        if (content != null && content != "" && content != "null") {
            tv_group_notice_des.visibility = View.GONE
            tv_group_notice_content.visibility = View.VISIBLE
            tv_group_notice_content.text = content
            cstl_group_notice.isClickable = true
        } else {
            tv_group_notice_des.visibility = View.VISIBLE
            if (owner) {
                tv_group_notice_des.text = "去设置"
                cstl_group_notice.isClickable = true
                tv_group_notice_arrow.visibility = View.VISIBLE
            } else {
                tv_group_notice_des.text = "暂无公告"
                cstl_group_notice.isClickable = false
                tv_group_notice_arrow.visibility = View.INVISIBLE
            }
            tv_group_notice_content.visibility = View.GONE
        }
    }

    /**
     * Each share payload first passes a login check, and then GroupHomeShareAction handles it.
     */
    private fun initShareData() {
        viewModel.homePageShareLiveData.observe(this@GroupConversationDetailActivity, Observer {
            PetImUtil.checkUserLogin(this, GroupHomeShareAction(this, it))
        })
    }

    private fun setIsGroupOwnerStatus() {
        if (mIsGroupOwner) {
            tv_quit_group.visibility = View.GONE
        } else {
            tv_quit_group.visibility = View.VISIBLE
        }

    }

    /**
     * setMemberlimit must run before the first member list arrives, because the value is read when
     * the adapter is built.
     */
    private fun setMemberlimit() {
        if (mIsGroupOwner) {
            SHOW_GROUP_MEMBER_LIMIT = 19
        } else {
            SHOW_GROUP_MEMBER_LIMIT = 20
        }
    }

    /**
     * Requests the home info again with true as the fourth argument and tracks the click with
     * source_code "1".
     */
    private fun share() {
        viewModel.getHomePageInfo(this@GroupConversationDetailActivity, mGroupId, mUserId, true, false)
        val clickEvent = PetClickEvent("App_miaowa_grouphome_share_cli", "App_miaowa_grouphome")
        val map = HashMap<String, String>()
        map["source_code"] = "1"
        PetUbt.trackClickHash(clickEvent, map)
    }

    /**
     * Builds the share data from the last homePageShareLiveData map, or returns an empty
     * ChatShareData if no map has arrived yet. The labels and shareInfo entries are cast to
     * non-null types, so the map must contain both.
     */
    fun getChatShareData(): ChatShareData {
        val chatShareData = ChatShareData();
        var hashMap = viewModel.homePageShareLiveData.value
        if (hashMap != null) {
            chatShareData.groupId = hashMap["groupId"] as String?
            chatShareData.groupName = hashMap["groupName"] as String?
            chatShareData.desc = hashMap["desc"] as String?
            chatShareData.avatar = hashMap["avatar"] as String?
            chatShareData.labels = hashMap["labels"] as ArrayList<io.rong.pet.net.entity.response.Label>
            var shareInfo = hashMap["shareInfo"] as Map<*, *>
            chatShareData.shareContent = shareInfo["shareContent"] as String?
        }

        return chatShareData
    }

    private fun updateTopTitleStyle(isShowBgImg: Boolean) {
    }


    /**
     * The edit, dissolve and limit actions are wired only for owners, or act only for owners. The
     * page-view event is tracked with "1" for owners and "2" for members, the same codes that
     * onStop sends.
     */
    private fun initEvent() {

        tb_conversation_customToolBar.getLeftButton()?.setOnClickListener {
            finish()
        }
        cl_group_info.setOnClickListener {
            Logger.warn("------------- GroupConversationDetailActivity cl_group_info---------> " + mGroupId)
            HelloRouter.createPathRequest(this@GroupConversationDetailActivity, "/pet/groupHome")
                .putExtra("groupId", mGroupId)
                .putExtra("source", "conversation")
                .start();
        }
        tb_conversation_customToolBar.getRightButton()?.onSingleClick {
            share()
        }
        tv_quit_group.onSingleClick {
            quitGroup()
            ChatUbtUtils.trackButtonQuitGroupEvent(mGroupId.toString())
        }

        // Opens the member list with request code 1000; onActivityResult reloads members when that
        // page returns result code 1001.
        rl_group_link_more.onSingleClick {

            HelloRouter.createPathRequest(this@GroupConversationDetailActivity, "/pet/user/list")
                .putExtra("groupId", mGroupId)
                .putExtra("EDIT_MODE", 0)
                .putExtra("is_group_owner", mIsGroupOwner)
                .setRequestCode(1000)
                .start();
            Logger.warn("-----------mGroupId------>" + mGroupId + "+------->" + mIsGroupOwner)
        }
        if (mIsGroupOwner) {
            ChatUbtUtils.trackPageViewGroupDetailEvent("1")
        } else {
            ChatUbtUtils.trackPageViewGroupDetailEvent("2")
        }

        if (mIsGroupOwner) {
            rl_group_name.setOnClickListener {
                preventFastClick { EditGroupNameAction(this@GroupConversationDetailActivity).invoke() }
            }

            rl_group_info_avater.setOnClickListener {
                preventFastClick { EditGroupHeadAction(this@GroupConversationDetailActivity).invoke() }
            }
            rl_group_about.setOnClickListener {
                preventFastClick { EditGroupIntroAction(this@GroupConversationDetailActivity).invoke() }
            }
            rl_group_label.setOnClickListener {
                preventFastClick { EditGroupTaskAction(this@GroupConversationDetailActivity).invoke() }
            }
            rl_group_doorsill.setOnClickListener {
                preventFastClick { EditGroupDesAction(this@GroupConversationDetailActivity).invoke() }
            }
            ll_group_dissolve.setOnClickListener {
                preventFastClick { DissolveGroupAction(this@GroupConversationDetailActivity).invoke() }
            }


        }

        // Opens the notice page with biz type "5". Whether a tap gets through depends on the
        // clickability set in isShowGroupNoticeSetting.
        cstl_group_notice.setOnClickListener {
            startMpassGroupNotice(this@GroupConversationDetailActivity, mGroupId, BIZTYPE_GROUP_NOTICE)
        }
        // The same row binds a cat house for owners and opens the bound cat house for members.
        rl_group_bind_cat_house.setOnClickListener {
            if (mIsGroupOwner) {
                preventFastClick { BindCatHouseAction(this@GroupConversationDetailActivity).invoke() }
            } else {
                preventFastClick { CatHouseSecondFlowAction(this@GroupConversationDetailActivity).invoke() }

            }
        }
        // Only owners open the limit dialog, which is seeded with mConfigValue, or with "5" when
        // that value is empty.
        rl_group_limit_live_room_share.setOnClickListener {

            if (mIsGroupOwner) {
                var imLimitShareDialogFragment = IMLimitShareDialogFragment()
                imLimitShareDialogFragment.show(supportFragmentManager, "limit_dialog", if (TextUtils.isEmpty(mConfigValue)) "5" else mConfigValue)

            }


        }
    }

    /**
     * Reads the stored notification status for this group and sets the switch on only for
     * DO_NOT_DISTURB. A failed read falls back to NOTIFY with the switch off.
     */
    private fun setDistrubStatus() {
        RongIMClient.getInstance().getConversationNotificationStatus(
            Conversation.ConversationType.GROUP, mGroupId,
            object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                override fun onSuccess(conversationNotificationStatus: Conversation.ConversationNotificationStatus) {
                    mCurrentNotificationStatus = conversationNotificationStatus
                    mIgnoreSwitchChange = true
                    sb_group_switch.setChecked(mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)
                    mIgnoreSwitchChange = false
                }

                override fun onError(onError: RongIMClient.ErrorCode) {
                    mCurrentNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY
                    sb_group_switch.setChecked(false)
                }
            })
        // A user toggle sends the new state for the current user to the server and tracks "1" for
        // on or "2" for off, with the group type code.
        sb_group_switch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, check: Boolean) {
                if (mIgnoreSwitchChange) return
                mGroupId?.let { it1 ->
                    PetChatTask().requestGroupDistrub(
                        it1, RongIMClient.getInstance().currentUserId,
                        check,
                        DistrubStatusCheckedAction
                    )
                }
                if (check) {
                    ChatUbtUtils.trackButtonChatDisturbEvent("1", "2", mGroupId, ChatConversationType.Group.typeValue)
                } else {

                    ChatUbtUtils.trackButtonChatDisturbEvent("2", "2", mGroupId, ChatConversationType.Group.typeValue)
                }
            }

        })
    }


    /**
     * Builds a confirm dialog. Only confirming sends the quit request; the result action gets the
     * dialog through an ObjectRef. A null id is sent as the text "null". The tracking event fires
     * when the dialog opens, not on confirm.
     */
    private fun quitGroup() {


        var petChatQuitGroupCenterDialog = PetChatQuitGroupCenterDialog()
        petChatQuitGroupCenterDialog.setTitle("确认退出当前群聊？")
        petChatQuitGroupCenterDialog.setSubTitle("退出群聊后将删除聊天记录")
        petChatQuitGroupCenterDialog.setCancelStr("是我手滑")
        petChatQuitGroupCenterDialog.setConfirmStr("确定")
        petChatQuitGroupCenterDialog.setOnClickListener {
            petChatTask.quitGroup(
                mGroupId.toString(),
                mUserId.toString(),
                QuitGroupResultAction(this@GroupConversationDetailActivity, kotlin.jvm.internal.Ref.ObjectRef<PetChatQuitGroupCenterDialog?>().apply { element = petChatQuitGroupCenterDialog })
            )
        }
        ChatUbtUtils.trackButtonGroupQuitEvent("1", mGroupId)
        petChatQuitGroupCenterDialog.show(supportFragmentManager, "")
    }


    /**
     * From API 23 the status bar is made transparent with dark icons, which the platform supports
     * only from that level. Older devices only get fitsSystemWindows. Any exception is printed and
     * ignored.
     */
    private fun initNavigation(context: Activity?, fitSystem: Boolean) {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(fitSystem)
                        .init()
                } else {
                    ImmersionBar.with(context).fitsSystemWindows(fitSystem).init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }

    /**
     * Only the member list's request code 1000 with result 1001 triggers a member reload; every
     * other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == 1001) {
            viewModel.getGroupUserInfo(mGroupId)
        }
    }

    /**
     * Fires on every stop, including when another page covers this one, not only when the page
     * closes.
     */
    override fun onStop() {
        super.onStop()
        if (mIsGroupOwner) {
            ChatUbtUtils.trackPageViewOutGroupDetailEvent("1")
        } else {
            ChatUbtUtils.trackPageViewOutGroupDetailEvent("2")
        }
    }

    /**
     * Owner labels sit in one horizontal row. Freezing the RecyclerView stops it from scrolling
     * and laying out again.
     */
    fun initLabelGroupOwner(labels: List<Label>) {
        var mlayoutManager: OffScrollLineLayoutManager = OffScrollLineLayoutManager(this)
        mlayoutManager.setOrientation(RecyclerView.HORIZONTAL)
        rcv_group_label.setLayoutManager(mlayoutManager)
        rcv_group_label.adapter = GroupLabelAdapter(this@GroupConversationDetailActivity, labels)
        rcv_group_label.setLayoutFrozen(true)
    }


    /**
     * Member labels wrap onto new lines, and the layout manager measures its own height from the
     * content.
     */
    fun initLabelClientStatus(labels: List<Label>) {
        var manager: AutoNewLineLayoutManager = AutoNewLineLayoutManager()
        manager.setAutoMeasureEnabled(true)
        rcv_group_label.setLayoutManager(manager)
        rcv_group_label.adapter = GroupLabelAdapter(this@GroupConversationDetailActivity, labels)

    }

    override fun hasTransition(): Boolean {
        return false
    }


    override fun getContentView(): Int = R.layout.rc_conversation_detail_activity

    /**
     * Only the query is URL-encoded, so it stays inside the page parameter. For example, groupId
     * 42 and biztype "5" become groupId%3D42%26biztype%3D5. A null groupId is written as "null".
     */
    fun startMpassGroupDesPage(context: Context, groupId: String?, biztype: String) {
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/socialize/group-chat-modify/group-chat-modify?" + URLEncoder.encode(
                "groupId=" + groupId + "&biztype=" + biztype,
                "UTF-8"
            );
        Logger.info("------------> qunmpass url " + url + " ")
        WebStarter.from(context).url(url).start()


    }

    /**
     * Builds the same URL as startMpassGroupDesPage, but opens it without logging it.
     */
    fun startMpassGroupNotice(context: Context, groupId: String?, biztype: String) {
        val url =
            "petapp://app.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/socialize/group-chat-modify/group-chat-modify?" + URLEncoder.encode(
                "groupId=" + groupId + "&biztype=" + biztype,
                "UTF-8"
            );
        WebStarter.from(context).url(url).start()
    }


}
