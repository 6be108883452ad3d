/*
 * Shows a group's members in a hosted fragment and lets the group owner switch into a selection
 * mode to remove some of them. init reads the group id, mode and owner flag from the intent,
 * attaches the fragment, and listens for its selection changes to update the done button. The
 * remove label switches both the activity and the fragment to SELECT_MODE. Done opens a confirm
 * dialog that sends the selected ids to the view model. When removeUserLiveData fires, the screen
 * returns to NORMAL_MODE, reloads the fragment's data and sets GROUP_USER_REMOVE_OK as the result.
 */
package io.rong.pet.activity

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.publicbundle.logger.Logger
import io.rong.business.utils.ToastUtils
import io.rong.imkit.utils.ChatUbtUtils
import io.rong.imkit.utils.StatusBarUtil
import io.rong.imkit.widget.dialog.PetChatQuitGroupCenterDialog
import io.rong.pet.net.entity.response.UserInfo
import io.rong.pet.util.PetImUtil
import io.rong.pet.vm.GroupUserListViewModel
import kotlinx.android.synthetic.main.rc_conversation_user_list_activity.*

/**
 *  查看群成员、移除群成员
 */
class GroupUserSelectActivity : BaseActivity() {
    // Assigned in init before any listener that uses it is registered.
    private lateinit var fragment: GroupUserSelectFragment
    private var viewModel: GroupUserListViewModel? = null

    private var mGroupId: String? = null
    private var mUserId: String? = null
    // Holds NORMAL_MODE or SELECT_MODE. updateModeUI treats every value other than SELECT_MODE as
    // the view-only layout.
    private var mGroupMode: Int = NORMAL_MODE
    // The latest selection reported by the fragment. It is cleared to null after a successful
    // removal.
    private var selectUserInfos: List<UserInfo>? = null
    private var mIsGroupOwner = false


    override fun init() {
        mGroupId = intent.getStringExtra("groupId")
        mGroupMode = intent.getIntExtra("EDIT_MODE", NORMAL_MODE)
        mIsGroupOwner = intent.getBooleanExtra("is_group_owner", false)

        Logger.debug("-----------GroupUserSelectActivity-->$mGroupId ---> $mGroupMode-----> $mIsGroupOwner")
        mUserId = PetImUtil.userId(this)
        // The fragment gets the starting mode here. Later mode changes reach it through
        // setGroupMode.
        fragment = GroupUserSelectFragment(mGroupId, mUserId, mGroupMode)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_fragment_container, fragment)
        transaction.commit()
        viewModel = getViewModel()
        // Half opacity is the look of an empty selection, so the button starts dimmed.
        tv_select_end.alpha = 0.5F
        updateModeUI()
        fragment.setOnSelectUserInfosChange {
            this.selectUserInfos = it
            if (it.isNotEmpty()) {
                // For example, three selected members show "完成3" at full opacity.
                tv_select_end.text = "完成${it.size}"
                tv_select_end.alpha = 1F
            } else {
                tv_select_end.text = "完成"
                tv_select_end.alpha = 0.5F
            }
        }
        initData()
        initEvent()
    }

    private fun getViewModel(): GroupUserListViewModel {
        return ViewModelProvider(this).get(GroupUserListViewModel::class.java)
    }

    override fun getContentView(): Int {
        return R.layout.rc_conversation_user_list_activity
    }

    override fun hasTransition(): Boolean {
        return false
    }

    private fun initData() {
        initNavigation(this, false)
        //设置头布局高度
        val statusBarH = StatusBarUtil.getStatusBarHeight(this)
        val layout = view_status.layoutParams
        layout.height = statusBarH

        // These repeat the values init already set from the same intent and helper.
        mGroupId = intent.getStringExtra("groupId")
        mUserId = PetImUtil.userId(this)

        // After a removal, the button, selection and mode are reset and the fragment list is
        // reloaded.
        viewModel?.removeUserLiveData?.observe(this, {
            ToastUtils.showToast("移出成功")
            tv_select_end.text = "完成"
            tv_select_end.alpha = 0.5F
            selectUserInfos = null
            mGroupMode = NORMAL_MODE
            fragment.setGroupMode(mGroupMode)
            fragment.updatePageData()
            updateModeUI()
            setResult(GROUP_USER_REMOVE_OK)
        })

        viewModel?.errorCodeLiveData?.observe(this, {
            // Only errorType 3 is reported here as a removal failure. Other error types show
            // nothing on this screen.
            if (it.errorType == 3) {
                //移出
                ToastUtils.showToast("移出失败")
            }

        })
    }

    private fun updateModeUI() {
        if (mGroupMode != SELECT_MODE) {
            tv_select_end.visibility = View.GONE
            // Only the owner sees the remove entry, and only in the viewing layout.
            if (mIsGroupOwner) {
                tv_remove_user.visibility = View.VISIBLE
            } else {
                tv_remove_user.visibility = View.GONE
            }

            tv_user_title.text = "查看群成员"
            iv_group_user_select_back.setImageResource(R.drawable.ic_group_user_list)
        } else {
            tv_select_end.visibility = View.VISIBLE
            tv_remove_user.visibility = View.GONE
            tv_user_title.text = "移除成员"
            iv_group_user_select_back.setImageResource(R.drawable.ic_group_select_list)
        }
    }

    private fun initEvent() {
        iv_group_user_select_back.setOnClickListener {
            finish()
        }

        tv_remove_user.setOnClickListener {
            mGroupMode = SELECT_MODE
            fragment.setGroupMode(mGroupMode)
            updateModeUI()
            // Runs after setGroupMode, so the fragment reloads its page in the new mode.
            fragment.updatePageData()
        }

        tv_select_end.setOnClickListener {
            // With no selection, the click does nothing and no dialog opens.
            if (selectUserInfos.isNullOrEmpty()) {
                return@setOnClickListener
            }
            removeGroupUser()
        }

        if (mIsGroupOwner) {
            ChatUbtUtils.trackPageViewGroupSelectEvent("1")
        } else {
            ChatUbtUtils.trackPageViewGroupSelectEvent("2")
        }
    }

    private fun removeGroupUser() {
        val dialog = PetChatQuitGroupCenterDialog()
        dialog.setTitle("是否移除选中的成员？")
        dialog.setCancelStr("取消")
        dialog.setConfirmStr("确定")
        dialog.setOnClickListener(View.OnClickListener {
            // If the selection is null, the safe call yields null and the tracked count becomes
            // the string "null".
            ChatUbtUtils.trackButtonGroupRemoveUserEvent(selectUserInfos?.size.toString())
            val ids = arrayListOf<String>()
            selectUserInfos?.forEach {
                // Members without a userId are skipped, so ids can be shorter than the selection.
                it.userId?.let { userId ->
                    ids.add(userId)
                }
            }
            // The outcome comes back asynchronously through removeUserLiveData or
            // errorCodeLiveData, observed in initData.
            viewModel?.removeGroupUser(mGroupId, mUserId, ids)
            dialog.dismiss()
        })

        dialog.show(supportFragmentManager, "")
    }

    private fun initNavigation(context: Activity?, isWhiteStatusBar: Boolean) {
        if (context != null) {
            try {
                val currentSysVersion = Build.VERSION.SDK_INT
                // From API 23 the status bar is made transparent with dark icons. Older versions
                // only apply fitsSystemWindows.
                if (currentSysVersion >= Build.VERSION_CODES.M) {
                    ImmersionBar.with(context).statusBarColor(R.color.transparent)
                            .statusBarDarkFont(true).fitsSystemWindows(isWhiteStatusBar).init()
                } else {
                    ImmersionBar.with(context)
                            .fitsSystemWindows(isWhiteStatusBar).init()
                }

            } catch (e: java.lang.Exception) {
                // A failure here is printed and ignored, so the screen still opens without the
                // styled bar.
                e.printStackTrace()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Leave-page tracking runs on every stop, using "1" for the owner and "2" otherwise,
        // matching the enter event in initEvent.
        if (mIsGroupOwner) {
            ChatUbtUtils.trackPageViewOutGroupSelectEvent("1")
        } else {
            ChatUbtUtils.trackPageViewOutGroupSelectEvent("2")
        }
    }

    companion object {
        const val NORMAL_MODE = 0
        const val SELECT_MODE = 1
        const val GROUP_USER_REQUEST_CODE = 1000
        /**
         * Result code set when members were removed, so the calling activity can tell a removal
         * happened.
         */
        const val GROUP_USER_REMOVE_OK = 1001
    }
}
