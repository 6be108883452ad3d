/*
 * Runs an instant-messaging conversation screen for group, system and private chats. onCreate
 * reads the target id, conversation type and source context from intent extras, then from the
 * intent's data URI, whose values override the extras. It saves the target, then sets up the title
 * bar, back handling and view models for the conversation type. For groups, LiveData observers
 * apply the group home response (membership, owner, member count, business scene) and typing
 * status to the title bar and the embedded ConversationFragment. Do-not-disturb state is read from
 * RongIMClient and shown as an icon; dialogs let the user change it, share the group or quit.
 * Page-view analytics are sent from onResume, onPause and onStop.
 */
package io.rong.imkit.conversation;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.hello.pet.R;
import com.hello.pet.support.alert.IPetAlertCallback;
import com.hello.pet.support.alert.PetAlertPreload;
import com.hello.pet.support.alert.petchat.PetChatDisturbBottomDialog;
import com.hello.pet.support.alert.wukong.PetIMChatShareAlert;
import com.hello.pet.support.alert.wukong.model.ChatShareData;
import com.hello.pet.support.alert.wukong.model.DynamicShareData;
import com.hello.pet.support.ubt.PetUbt;
import com.hello.pet.support.ubt.event.PetClickEvent;
import com.hello.pet.support.utils.LoadingUtil;
import com.hello.pet.support.utils.PetOssUtils;
import com.cytavel.ads.utils.DpUtils;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloRouter;
import com.cytavel.router.HelloUriRequest;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.versionupdate.util.SPUtils;
import com.pet.glide.Glide;
import com.pet.glide.load.resource.bitmap.CircleCrop;
import com.pet.glide.request.RequestOptions;

import io.rong.business.utils.ToastUtils;
import io.rong.imkit.IMManager;
import io.rong.imkit.activity.RongBaseActivity;
import io.rong.imkit.model.TypingInfo;
import io.rong.imkit.picture.tools.DoubleUtils;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imkit.utils.ChatUbtUtils;
import io.rong.imkit.utils.StatusBarUtil;
import io.rong.imkit.widget.adapter.ChatPopupItemEntity;
import io.rong.imkit.widget.adapter.PopupViewAdapter;
import io.rong.imkit.widget.dialog.PetChatPopupDialog;
import io.rong.imkit.widget.dialog.PetChatQuitGroupCenterDialog;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.pet.net.entity.ErrorResp;
import io.rong.pet.net.entity.ShareInfo;
import io.rong.pet.net.entity.response.GroupInfo;
import io.rong.pet.net.entity.response.IMGroupHomeResponse;
import io.rong.pet.net.entity.response.IMGroupSystemResponse;
import io.rong.pet.net.entity.response.Label;
import io.rong.pet.task.PetChatTask;
import io.rong.pet.util.PetImUtil;
import io.rong.pet.vm.GroupHomePageViewModel;
import io.rong.pet.vm.GroupInfoDetailModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 融云会话处理页面。
 */
public class RongConversationActivity extends RongBaseActivity {

    /**
     * Preference keys under which onCreate stores the last opened target id and its lower-cased
     * conversation type.
     */
    public static final String CHAT_GROUP_TYPE = "chat_group_type";
    public static final String CHAT_GROUP_ID = "chat_group_id";

    /**
     * Compared with the business scene of the group home response; when they are equal, the
     * fragment's onApplyCatManCreateGroup path runs.
     */
    public static final String APPLY_CAT_MAN = "1";
    public static final String SOURCE_FROM_MPASS = "createGroup";
    /**
     * Compared with the current user's extra field in showChatMoreDialog; a match counts the user
     * as owner, and the quit item is left out of the menu.
     */
    public static final String GROUP_OWNER = "1";

    /**
     * Type tags stored in each popup entity; the click handler dispatches on these tags, not on
     * the list position, because the quit entry may be absent.
     */
    private static final int CHAT_DISTURB = 0;
    private static final int CHAT_SHARE = 1;
    private static final int CHAT_QUIT_GROUP = 2;

    protected ConversationFragment mConversationFragment;

    /**
     * Stays GROUP when neither the extras nor the URI supply a type.
     */
    protected Conversation.ConversationType mConversationType = Conversation.ConversationType.GROUP;
    protected String mTargetId;

    /**
     * Remains 0 until a group home response arrives; while it is 0, setTitle hides the count view
     * and onResume and onPause skip group tracking.
     */
    private Integer mGroupMemberNum = 0;// 群成员数量;
    private String mGroupName = "";// 群名称;
    /**
     * The two defaults differ, so isGroupOwner returns false while neither value has been
     * replaced.
     */
    private String mOwnerId = "-1";// 群主id
    private String mUserId = "0";// 自己的id
    private String mSourceFrom = "";// 聊天会话来源
    /**
     * Filled from the "systemFrom" extra and passed only to the system-page analytics calls.
     */
    private String mSystemFrom; // 从哪个模块进入系统会话
    public String getSystemFrom() {return mSystemFrom;}
    /**
     * Set from each group home response; stays null for non-group conversations.
     */
    private String mBusinessScene;
    public String getBusinessScene() {return mBusinessScene;}
    public String getSourceFrom() {return mSourceFrom;}
    private ConversationViewModel conversationViewModel;
    private GroupHomePageViewModel mGrouHomePageVm;
    private GroupInfoDetailModel homePageViewModel;
    /**
     * Last status reported by setDisturbStatus, forced to NOTIFY when the status query fails.
     */
    private Conversation.ConversationNotificationStatus mCurrentNotificationStatus;
    private boolean mIsGroupOwner;

    /**
     * Created in initViewModel; the quit, do-not-disturb and share requests all go through this
     * instance.
     */
    PetChatTask petChatTask;

    public RongConversationActivity() {

    }

    /**
     * Registered only when the target id is non-empty and removed in onDestroy under the same
     * test, so adds and removes stay paired. Updates for any user or group reach every observer,
     * so each callback compares the id with mTargetId and posts setTitle to the UI thread.
     */
    private final RongUserInfoManager.UserDataObserver mUserDataObserver = new RongUserInfoManager.UserDataObserver() {
        @Override
        public void onUserUpdate(UserInfo info) {
            if (TextUtils.equals(mTargetId, info.getUserId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle();
                    }
                });
            }
        }

        @Override
        public void onGroupUpdate(Group group) {
            // Group updates use the same id filter as user updates, because a group conversation's
            // target id is the group id.
            if (TextUtils.equals(mTargetId, group.getId())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTitle();
                    }
                });
            }
        }

        // Per-member group info does not affect the title, so this callback does nothing.
        @Override
        public void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type string goes through valueOf, which throws IllegalArgumentException for an
        // unknown name. The catch keeps onCreate running, but the fields assigned after the
        // failing line, including mUserId, keep their defaults.
        try {
            if (getIntent() != null) {
                mTargetId = getIntent().getStringExtra("targetId");
                String conversationType = getIntent().getStringExtra("ConversationType");
                mSystemFrom = getIntent().getStringExtra("systemFrom");

                // valueOf needs the exact constant name, so "group" is upper-cased to "GROUP";
                // Locale.US keeps the conversion independent of the device locale.
                if (!TextUtils.isEmpty(conversationType))
                    mConversationType = Conversation.ConversationType.valueOf(conversationType.toUpperCase(Locale.US));

                // mGroupName is still its empty default here; it can only come from the URI below.
                HiLogger.log("getIntent ", "this.mConversationType = " + mConversationType +  ",mGroupName = " + mGroupName + "mSystemFrom = "+ mSystemFrom);
            }

            // URI parameters are applied after the extras, so any non-empty one replaces the extra
            // value.
            Uri intentData = getIntent().getData();
            if (intentData != null) {

                // targetId is checked after groupId, so it wins when both are present: for
                // ?groupId=a&targetId=b, mTargetId ends up "b".
                if (!TextUtils.isEmpty(intentData.getQueryParameter("groupId"))) {
                    mTargetId = intentData.getQueryParameter("groupId");
                }
                if (!TextUtils.isEmpty(intentData.getQueryParameter("targetId"))) {
                    mTargetId = intentData.getQueryParameter("targetId");
                }

                String conversationType = intentData.getQueryParameter("ConversationType");
                if (!TextUtils.isEmpty(conversationType)) {
                    mConversationType = Conversation.ConversationType.valueOf(conversationType.toUpperCase(Locale.US));
                }

                // A non-empty groupName makes setTitle show it in place of the cached group name.
                String groupName = intentData.getQueryParameter("groupName");
                if (!TextUtils.isEmpty(groupName)) {
                    mGroupName = groupName;
                }

                String sourceFrom = intentData.getQueryParameter("sourceFrom");
                if (!TextUtils.isEmpty(sourceFrom))
                    mSourceFrom = sourceFrom;

                HiLogger.log("uri data data ", "mTargetId = " + mTargetId + ",mGroupName = " + mGroupName + "mSourceFrom = " + mSourceFrom + "mConversationType = " + mConversationType);
            }

            // Own user id, used for ownership checks, home page requests and the lockdown check.
            mUserId = PetImUtil.INSTANCE.userId(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout is inflated before the fragment lookup below, because findFragmentById only
        // finds fragments declared in the inflated layout.
        setContentView(R.layout.rc_conversation_activity);

        // Saved only when a target is known, so an intent without one leaves the previously stored
        // values untouched.
        if (!TextUtils.isEmpty(mTargetId) && mConversationType != null) {
            SPUtils.put(this, CHAT_GROUP_ID, mTargetId);
            SPUtils.put(this, CHAT_GROUP_TYPE, mConversationType.getName().toLowerCase());
        }

        // This first pass uses only cached group or user info and any URI group name; the member
        // count is still 0, so the count view stays hidden.
        setTitle();

        mConversationFragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);

        // Back from the title bar and from the system bar both go to the fragment first, and the
        // activity finishes only when the fragment does not consume the event.
        mTitleBar.setOnBackClickListener(() -> {
            if (mConversationFragment != null)
                if (!mConversationFragment.onBackPressed()) {
                    finish();
                }
        });

        mSystemBack.setOnClickListener(view -> {
            if (mConversationFragment != null)
                if (!mConversationFragment.onBackPressed()) {
                    finish();
                }
        });

        mTitleBar.getRightView().setVisibility(View.GONE);

        //更多按钮有时显示，有时不显示
        setChatMoreVisibility(View.VISIBLE);

        // initViewModel may hide the more button again depending on the conversation type,
        // overriding the VISIBLE set just above.
        initViewModel();
        observeUserInfoChange();

        initNavigation();

        // ImmersionBar is set up with fitsSystemWindows(false), so the top placeholder takes the
        // status bar height to keep the title bar below it.
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);

        mTopPlaceholder.getLayoutParams().height = statusBarHeight;

        // Opens the group home page for the current target id, tagged with "conversation" as its
        // source.
        mTitleBar.getChatHome().setOnClickListener(view -> {
            Logger.warn("------------RongConversationActivity mTitleBar----------------> " + mTargetId);
            HelloUriRequest request = HelloRouter.createPathRequest(RongConversationActivity.this, "/pet/groupHome");
            request.putExtra("groupId", mTargetId);
            request.putExtra("source", "conversation");
            request.start();
        });

        setDisturbStatus();
        // Fast double taps are ignored. Request code 100 pairs with onActivityResult, which closes
        // this screen when the detail page returns result code 10.
        mTitleBar.getChatMore().setOnClickListener(view -> {
            if (DoubleUtils.isFastDoubleClick()) return;

            HelloUriRequest request = HelloRouter.createPathRequest(RongConversationActivity.this, "/pet/chat/detail");
            request.putExtra("groupId", mTargetId);
            request.putExtra("GROUP_IS_OWNER", isGroupOwner());

            request.setRequestCode(100).start();
        });

        // System conversations skip the lockdown check; for the others, both callbacks return
        // null, so nothing is done here with the result.
        if (!mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            checkShowForbidDialog();
        }
    }

    private void checkShowForbidDialog() {
        new PetChatTask().checkIMLockDown(mConversationType, this, mUserId, response -> null, error -> null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail page's request code together with result code 10 closes the
        // conversation; other results are ignored.
        if (requestCode == 100 && resultCode == 10) {
            finish();
        }
    }

    /**
     * Queries the stored notification status for group and private conversations only; other types
     * leave both the field and the icon unchanged. Each branch shows the disturb icon only for
     * DO_NOT_DISTURB and treats a failed query as NOTIFY.
     */
    final void setDisturbStatus() {
        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.GROUP, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    mCurrentNotificationStatus = conversationNotificationStatus;
                    if (mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        mTitleBar.getDisturbView().setVisibility(View.VISIBLE);
                    } else {
                        mTitleBar.getDisturbView().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode code) {
                    mCurrentNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                    mTitleBar.getDisturbView().setVisibility(View.GONE);
                }
            });
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            RongIMClient.getInstance().getConversationNotificationStatus(Conversation.ConversationType.PRIVATE, mTargetId, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    mCurrentNotificationStatus = conversationNotificationStatus;
                    if (mCurrentNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        mTitleBar.getDisturbView().setVisibility(View.VISIBLE);
                    } else {
                        mTitleBar.getDisturbView().setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode code) {
                    mCurrentNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
                    mTitleBar.getDisturbView().setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Only the GONE path changes the layout: the home icon gets a 13 dp right margin once the more
     * button is removed. VISIBLE just shows the button and leaves the margin as it is.
     */
    private void setChatMoreVisibility(int visibility) {
        if (visibility == View.GONE) {
            mTitleBar.getChatMore().setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mTitleBar.getChatHome().getLayoutParams();
            layoutParams.rightMargin = DpUtils.dip2px(13.0f);
            mTitleBar.getChatHome().setLayoutParams(layoutParams);
        } else {
            mTitleBar.getChatMore().setVisibility(View.VISIBLE);
        }
    }

    private void initNavigation() {
        try {
            // A dark status bar font is requested only on API 23 and later, where Android supports
            // light status bar styling; older versions get a transparent bar only.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(this)
                        .statusBarColor(android.R.color.transparent)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(false)
                        .init();
            } else {
                ImmersionBar.with(this)
                        .statusBarColor(android.R.color.transparent)
                        .fitsSystemWindows(false)
                        .init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skipped without a target id, since the observer's filter could never match.
     */
    private void observeUserInfoChange() {
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().addUserDataObserver(mUserDataObserver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same condition as observeUserInfoChange, so the observer is removed only if it
        // was added.
        if (!TextUtils.isEmpty(mTargetId)) {
            RongUserInfoManager.getInstance().removeUserDataObserver(mUserDataObserver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // homePageViewModel exists only for group chats; returning to this screen refetches the
        // home info so the count, ownership and menu visibility reflect changes made elsewhere.
        if (homePageViewModel != null) {
            homePageViewModel.getHomePageInfo(this, mTargetId, mUserId, false, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // System pages track by their entry source. Group tracking waits for a non-zero member
        // count, because the home observer sends the same event once data arrives. Group and
        // private chats also refresh the do-not-disturb icon on every resume.
        if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            ChatUbtUtils.trackPageViewSystemPageEvent(getSystemFrom());
        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            if (mGroupMemberNum != 0)
                ChatUbtUtils.trackPageGroupViewInEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Group.getTypeValue());

            setDisturbStatus();
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            // For private chats the member count is never set, so "0" is sent.
            ChatUbtUtils.trackPageGroupViewInEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Private.getTypeValue());
            setDisturbStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the same type dispatch and the same zero-count guard for groups.
        if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            ChatUbtUtils.trackPageOutViewSystemPageEvent(getSystemFrom());
        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            if (mGroupMemberNum != 0)
                ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Group.getTypeValue());
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Private.getTypeValue());
        }
    }





    /**
     * Group chats show the cached group name, or the id when nothing is cached, and a non-empty
     * mGroupName replaces it; the count view appears only for a positive count. Example: count 12,
     * cached name "A", empty mGroupName gives title "A" and count "12". System chats swap the
     * normal title bar for the system bar. Any other type shows the cached user name or the id.
     */
    private void setTitle() {
        if (!TextUtils.isEmpty(mTargetId) && Conversation.ConversationType.GROUP.equals(mConversationType)) {

            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);

            if (mGroupMemberNum > 0) {
                mTitleBar.setTitle(groupInfo == null ? mTargetId : groupInfo.getName());
                mTitleBar.getNumberView().setText("" + mGroupMemberNum + "");
                mTitleBar.getNumberView().setVisibility(View.VISIBLE);
            } else {
                mTitleBar.setTitle(groupInfo == null ? mTargetId : groupInfo.getName());
                mTitleBar.getNumberView().setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(mGroupName)) {
                mTitleBar.setTitle(mGroupName);
            }
            mTitleBar.setAvatarVisible(false);
        } else if (!TextUtils.isEmpty(mTargetId) && Conversation.ConversationType.SYSTEM.equals(mConversationType)) {
            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);
            mTitleBar.setVisibility(View.GONE);
            mTopBg.setVisibility(View.GONE);
            mSystemBar.setVisibility(View.VISIBLE);
            mSystemTitle.setText(groupInfo == null ? mTargetId : groupInfo.getName());
            mTitleBar.setAvatarVisible(false);
        } else {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(mTargetId);
            mTitleBar.setTitle(userInfo == null ? mTargetId : userInfo.getName());
        }

        // Customer service and chat room conversations also hide the title bar's right view.
        if (Conversation.ConversationType.CUSTOMER_SERVICE.equals(mConversationType) || Conversation.ConversationType.CHATROOM.equals(mConversationType)) {
            mTitleBar.setRightVisible(false);
        }
    }



    /**
     * Private-chat title from the avatar LiveData. A cached Group with the same id takes
     * precedence over the avatar argument. The picture is loaded into the avatar view with Glide,
     * centre-cropped and clipped to a circle, and the name falls back to the target id when null.
     */
    private void setTitle(String avatar, String name) {
        if (!TextUtils.isEmpty(mTargetId) && Conversation.ConversationType.PRIVATE.equals(mConversationType)) {

            Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(mTargetId);

            String portraitUri = avatar;
            if (groupInfo != null) {
                portraitUri = groupInfo.getPortraitUri().toString();
            }

            Glide.with(this).load(portraitUri).centerCrop().apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mTitleBar.getAvatarView());

            mTitleBar.setTitle(name == null ? mTargetId : name);
            mTitleBar.getNumberView().setVisibility(View.GONE);
        }

    }

    /**
     * True only when the owner id from the latest home response equals this user's id.
     */
    public boolean isGroupOwner() {
        if (mOwnerId.equals(mUserId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Lets other components trigger a group home refresh; it does nothing for non-group chats,
     * where the view model is never created.
     */
    public void getHomePage() {
        Logger.warn("RongConversationActivity ---> getHomePage ---> () ");
        if (homePageViewModel != null && mTargetId != null && mUserId != null) {
            homePageViewModel.getHomePageInfo(this, mTargetId, mUserId, false, false);
        }
    }

    public GroupInfoDetailModel getHomePageViewModel() {
        Logger.warn("RongConversationActivity ---> getHomePageViewModel ---> () ");
        return homePageViewModel;
    }

    /**
     * Group chats get three view models scoped to this activity through ViewModelProvider, so they
     * survive configuration changes. Their LiveData observers are tied to this activity's
     * lifecycle and stop when it is destroyed.
     */
    protected void initViewModel() {
        petChatTask = new PetChatTask(this);

        if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            conversationViewModel = new ViewModelProvider(this).get(ConversationViewModel.class);
            homePageViewModel = new ViewModelProvider(this).get(GroupInfoDetailModel.class);
            mGrouHomePageVm = new ViewModelProvider(this).get(GroupHomePageViewModel.class);

            mGrouHomePageVm.getHomePageInfo(this, mTargetId, mUserId, false);

            mGrouHomePageVm.getErrorCodeLiveData().observe(this, new Observer<ErrorResp>() {
                @Override
                public void onChanged(ErrorResp errorResp) {
                    // This particular error code from the group home request hides the more
                    // button.
                    if (errorResp.getErrorCode() == 102101108) {
                        mTitleBar.getChatMore().setVisibility(View.GONE);
                    }
                }
            });

            homePageViewModel.getHomePageLiveData().observe(this, new Observer<IMGroupHomeResponse>() {
                @Override
                public void onChanged(IMGroupHomeResponse response) {
                    Logger.warn("RongConversationActivity ---> initViewModel ---> homePageViewModel.onChanged" + response.getAnnouncementInfo());

                    // inGroup equal to 1 marks membership. The fragment is told either way, and
                    // the more button is shown only to members.
                    if (response.getInGroup() == 1) {
                        mInGroup = true;
                        mConversationFragment.updateGroupStatus(true);
                        mConversationFragment.updataGroupNotice(response);
                        //没有加入群则不需要显示有没有弹窗
                        mTitleBar.getChatMore().setVisibility(View.VISIBLE);
                    }else {
                        mInGroup = false;
                        mConversationFragment.updateGroupStatus(false);
                        mTitleBar.getChatMore().setVisibility(View.GONE);
                    }
                    // Stored so getBusinessScene reflects the latest response.
                    mBusinessScene = response.getBusinessScene();
                    //这里猫匠团的情况比较特殊
                    if (APPLY_CAT_MAN.equals(mBusinessScene)) {
                        mConversationFragment.onApplyCatManCreateGroup();
                    }

                    // Count and owner are updated before setTitle so the title shows the new
                    // count.
                    mGroupMemberNum = response.getGroupMemberCount();
                    mOwnerId = response.getOwnerId(); //群主id

                    setTitle();

                    // Sends the group page-in event once data arrives, covering the onResume call
                    // that skipped it while the count was still 0.
                    ChatUbtUtils.trackPageGroupViewInEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Group.getTypeValue());
                }
            });

            //打开聊天页面，刷新一下首页数据，因为包括群的成员数和可显示可不显示更多菜单，以及其他一些ui
            homePageViewModel.getHomePageInfo(this, mTargetId, mUserId, false, false);

            //更新标题栏其他的Ui，主要是输入状态。
            conversationViewModel.getTypingStatusInfo().observe(this, new Observer<TypingInfo>() {
                @Override
                public void onChanged(TypingInfo typingInfo) {
                    // Only events for this conversation type and target change the title bar. A
                    // null typing list means nobody is typing, so the normal middle view comes
                    // back. Otherwise the last entry's type picks the label: a list of a text
                    // entry then a voice entry shows the speaking text.
                    if (typingInfo == null) {
                        return;
                    }
                    if (typingInfo.conversationType == mConversationType && mTargetId.equals(typingInfo.targetId)) {
                        if (typingInfo.typingList == null) {
                            mTitleBar.getMiddleView().setVisibility(View.VISIBLE);
                            mTitleBar.getTypingView().setVisibility(View.GONE);
                        } else {
                            mTitleBar.getMiddleView().setVisibility(View.GONE);
                            mTitleBar.getTypingView().setVisibility(View.VISIBLE);
                            TypingInfo.TypingUserInfo info = typingInfo.typingList.get(typingInfo.typingList.size() - 1);
                            if (info.type == TypingInfo.TypingUserInfo.Type.text) {
                                mTitleBar.setTyping(R.string.rc_conversation_remote_side_is_typing);
                            } else if (info.type == TypingInfo.TypingUserInfo.Type.voice) {
                                mTitleBar.setTyping(R.string.rc_conversation_remote_side_speaking);
                            }
                        }
                    }
                }
            });
        } else if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            // System chats have no more menu.
            mTitleBar.getChatMore().setVisibility(View.GONE);
        } else if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            // Private chats hide the more button and ask for the peer's avatar; its LiveData
            // observer then calls the two-argument setTitle.
            mTitleBar.getChatMore().setVisibility(View.GONE);

            mGrouHomePageVm = new ViewModelProvider(this).get(GroupHomePageViewModel.class);
            mGrouHomePageVm.getPrivateAvatarRequest(mTargetId);

            mGrouHomePageVm.getPrivateAvatarLiveData().observe(this, new Observer<IMGroupSystemResponse>() {
                @Override
                public void onChanged(IMGroupSystemResponse iMGroupSystemResponse) {
                    setTitle(iMGroupSystemResponse.getPortraitUri(), iMGroupSystemResponse.getName());
                }
            });
        }
    }

    /**
     * Routes the back key through the fragment the same way as the back buttons, and returns false
     * whatever the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (mConversationFragment != null)
                if (!mConversationFragment.onBackPressed()) {
                    finish();
                }
        }
        return false;
    }

    /**
     * Created on first use and reused by later calls to showChatMoreDialog.
     */
    PetChatPopupDialog mPopupWindowList;


    /**
     * Builds the more menu. The current user counts as owner when their extra equals GROUP_OWNER
     * or their id equals mOwnerId, and owners get no quit entry. The disturb icon depends on the
     * status argument, and the popup is anchored to the home icon and shown at the point IMManager
     * holds.
     */
    private void showChatMoreDialog(Conversation.ConversationNotificationStatus status) {
        UserInfo info = RongUserInfoManager.getInstance().getCurrentUserInfo();
        boolean isVIP = false;
        if (info != null) {
            if (GROUP_OWNER.equals(info.getExtra()) || mOwnerId.equals(info.getUserId())) {
                isVIP = true;
            }
        }

        ArrayList<ChatPopupItemEntity> list = new ArrayList<>();
        ChatPopupItemEntity disturb;

        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            disturb = new ChatPopupItemEntity(R.drawable.ic_notify, "", CHAT_DISTURB);
        } else {
            disturb = new ChatPopupItemEntity(R.drawable.ic_do_not_disturb, "", CHAT_DISTURB);
        }

        ChatPopupItemEntity share = new ChatPopupItemEntity(R.drawable.ic_chat_share, "", CHAT_SHARE);
        ChatPopupItemEntity quitChat = new ChatPopupItemEntity(R.drawable.ic_chat_quit, "", CHAT_QUIT_GROUP);

        list.add(disturb);
        list.add(share);

        if (!isVIP) {
            list.add(quitChat);
        }

        if (mPopupWindowList == null) {
            mPopupWindowList = new PetChatPopupDialog(this);
        }
        mPopupWindowList.setAnchorView(mTitleBar.getChatHome());
        mPopupWindowList.setItemData(list);
        mPopupWindowList.setModal(true);

        mPopupWindowList.setOnItemClickListener(new PopupViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The entity is read from the list this menu was built from, so its type tag
                // selects the action even when the quit entry is missing.
                ChatPopupItemEntity entity = list.get(position);
                if (entity.getType() == CHAT_DISTURB) {
                    // The status passed in decides the direction: DO_NOT_DISTURB offers switching
                    // back to NOTIFY, and any other status offers switching to DO_NOT_DISTURB.
                    if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
                        setConversationNotifyStatus(getString(R.string.disable_not_distrub_tip), getString(R.string.disable_not_distrub), Conversation.ConversationNotificationStatus.NOTIFY);
                        ChatUbtUtils.trackButtonChatDisturbEvent("2", "2", mTargetId, ChatConversationType.Group.getTypeValue());
                    } else {
                        setConversationNotifyStatus(getString(R.string.enable_not_distrub_tip), getString(R.string.enable_not_distrub), Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                        ChatUbtUtils.trackButtonChatDisturbEvent("1", "2", mTargetId, ChatConversationType.Private.getTypeValue());
                    }
                    mPopupWindowList.hide();
                } else if (entity.getType() == CHAT_SHARE) {
                    mPopupWindowList.hide();
                    share("2");
                } else if (entity.getType() == CHAT_QUIT_GROUP) {
                    mPopupWindowList.hide();

                    // The quit request's result callback may run off the UI thread, so it posts
                    // back; on success the screen leaves through onBackPressed, and on failure a
                    // toast is shown.
                    PetChatQuitGroupCenterDialog dialog = new PetChatQuitGroupCenterDialog();

                    dialog.setTitle("确认退出当前群聊？");
                    dialog.setCancelStr("");
                    dialog.setConfirmStr("");
                    dialog.setOnClickListener(view1 -> {
                        dialog.dismiss();
                        petChatTask.quitGroup(mTargetId, RongIMClient.getInstance().getCurrentUserId(), new Function1<Boolean, Unit>() {
                            @Override
                            public Unit invoke(Boolean quited) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!quited) {
                                            ToastUtils.showToast("");
                                        } else {
                                            onBackPressed();
                                        }
                                    }
                                });
                                return null;
                            }
                        });
                        // Recorded when the user confirms, before the quit request has returned.
                        ChatUbtUtils.trackButtonGroupQuitEvent("1", mTargetId);
                    });

                    dialog.show(getSupportFragmentManager(), "");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mPopupWindowList.show(IMManager.getInstance().getPoint());
    }


    /**
     * isBlock is true for any target status other than NOTIFY. When the bottom dialog is
     * confirmed, the request goes out. On return, setDisturbStatus runs after 300 ms, so the icon
     * reflects the status read back from RongIMClient instead of an assumed value. The request's
     * result value is not read.
     */
    final void setConversationNotifyStatus(String tip, String st, final Conversation.ConversationNotificationStatus status) {

        Boolean isBlock = status != Conversation.ConversationNotificationStatus.NOTIFY;

        PetChatDisturbBottomDialog dialog = new PetChatDisturbBottomDialog();

        dialog.setDistrubTip(tip);
        dialog.setDistrubBtnStr(st);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                petChatTask.requestGroupDistrub(mTargetId, RongIMClient.getInstance().getCurrentUserId(), isBlock, result -> {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mTitleBar.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setDisturbStatus();
                                }
                            }, 300);
                        }
                    });
                    return null;
                });

            }
        });

        dialog.show(getSupportFragmentManager(), "PetChatDisturbBottomDialog");
    }


    /**
     * Uses the group info cached in petChatTask when present. Otherwise it shows a loading
     * indicator, fetches the info and continues on the UI thread; the isFinishing checks stop UI
     * work after the activity is closing. The fetch path passes "2" as the scene to shareReal.
     */
    public void share(String sourceCode) {

        GroupInfo info = petChatTask.getGroupInfoLiveData().getValue();

        if (info == null) {
            LoadingUtil.INSTANCE.showLoading(this);
            petChatTask.getGroupInfo(mTargetId, new Function1<GroupInfo, Unit>() {
                @Override
                public Unit invoke(GroupInfo groupInfo) {
                    runOnUiThread(() -> {
                        if (!isFinishing()) {
                            LoadingUtil.INSTANCE.dismissLoading(RongConversationActivity.this);
                            shareReal(groupInfo, "2");
                        }
                    });
                    return null;
                }
            }, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String errorMessage) {
                    runOnUiThread(() -> {
                        if (!isFinishing()) {
                            HMUIToast.toast(RongConversationActivity.this, errorMessage);
                            LoadingUtil.INSTANCE.dismissLoading(RongConversationActivity.this);
                        }
                    });
                    return null;
                }
            });
        } else {
            shareReal(info, sourceCode);
        }
    }

    /**
     * Builds the share payload. Title, description and image are set only when the group has share
     * info. A non-empty group avatar, resized to 80×80 through PetOssUtils, is preferred over the
     * share image URL. The link comes from the preload's "domainFormat" entry, and the analytics
     * click is recorded once the alert is shown.
     */
    private void shareReal(GroupInfo info, String scene) {
        DynamicShareData shareData = new DynamicShareData();

        String userId = PetImUtil.INSTANCE.userId(this);

        if (userId != null) {
            shareData.setShareUserId(userId);
        }

        shareData.setGroupChatId(mTargetId);

        ShareInfo shareInfo = info.getShareInfo();
        if (shareInfo != null) {
            if (shareInfo.getShareTitle() != null) {
                shareData.setTitle(shareInfo.getShareTitle());
            }

            if (shareInfo.getShareSubTitle() != null) {
                shareData.setDesc(shareInfo.getShareSubTitle());
            }

            String groupAvatar = info.getAvatar();
            if (groupAvatar != null && !groupAvatar.isEmpty()) {
                String img = PetOssUtils.Companion.buildResizedImageUrl(groupAvatar, 80, 80, false);
                shareData.setImgPath(img);
            } else if (shareInfo.getImgUrl() != null){
                shareData.setImgPath(shareInfo.getImgUrl());
            }
        }

        String resolvedUrl = PetAlertPreload.Companion.getInstance().resolveUrl("domainFormat");
        shareData.setShareUrl(resolvedUrl);
        shareData.setShareType("4");
        shareData.setShareForm("group_chat_conversation_share");

        PetIMChatShareAlert petIMChatShareAlert = new PetIMChatShareAlert(this, shareData, "social_chat_share_dialog_1_9_5");
        petIMChatShareAlert.onAlertClickCallback(new IPetAlertCallback() {
            @Override
            public boolean doAction(String action, Map<String, Object> params) {
                // Only "doShareCatCircle" is handled: it fetches the group home map, converts it
                // with getChatShareData and opens the publish screen, then closes the alert; on
                // error it shows a toast and closes the alert. doAction returns false for every
                // action.
                if (action.equals("doShareCatCircle")) {
                    String userId = PetImUtil.INSTANCE.userId(RongConversationActivity.this);
                    PetChatTask task = new PetChatTask();
                    task.getHomePageInfo(RongConversationActivity.this, mTargetId, userId, false, new Function1<HashMap<String, Object>, Unit>() {
                        @Override
                        public Unit invoke(HashMap<String, Object> shareHashMap) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HelloUriRequest request = HelloRouter.createPathRequest(RongConversationActivity.this, "/pet/publish");
                                    request.putExtra("group_share_circle_key", getChatShareData(shareHashMap));
                                    request.putExtra("from", "4");
                                    request.putExtra("ChatGroup_id", mTargetId);
                                    request.putExtra("sceneSource", "4");
                                    request.start();
                                    petIMChatShareAlert.dismiss();
                                }
                            });
                            return null;
                        }
                    }, new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String errorMsg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(errorMsg);
                                    petIMChatShareAlert.dismiss();
                                }
                            });
                            return null;
                        }
                    });
                }
                return false;
            }
        });

        petIMChatShareAlert.show();

        //添加ubt
        HashMap<String, String> ubtHashMap = new HashMap<>();

        // The scene passed in is reported as source_code with the share click event.
        ubtHashMap.put("source_code", scene);

        PetUbt.INSTANCE.trackClickHash(new PetClickEvent("App_miaowa_grouphome_share_cli", "App_miaowa_grouphome", "miaowa"), ubtHashMap);

    }

    /**
     * Copies the map's entries into ChatShareData through unchecked casts. The map must hold
     * Strings under the text keys, an ArrayList of Label under "labels" and a String map under
     * "shareInfo", or the casts throw ClassCastException.
     */
    private ChatShareData getChatShareData(HashMap<String, Object> shareHashMap) {

        ChatShareData chatShareData = new ChatShareData();
        chatShareData.setGroupId((String) shareHashMap.get("groupId"));
        chatShareData.setGroupName((String) shareHashMap.get("groupName"));
        chatShareData.setDesc((String) shareHashMap.get("desc"));
        chatShareData.setAvatar((String) shareHashMap.get("avatar"));
        chatShareData.setLabels((ArrayList<Label>) shareHashMap.get("labels"));

        Map<String, String> shareInfo = (Map<String, String>) shareHashMap.get("shareInfo");

        chatShareData.setShareContent(shareInfo.get("shareContent"));
        return chatShareData;
    }

    /**
     * Set by each group home response and read by onStop; it stays false for non-group chats.
     */
    private boolean mInGroup;
    public boolean isInGroup(){
        return mInGroup;
    }
    /**
     * Maps the conversation kind to the type code sent with group page-view and disturb analytics
     * events.
     */
    public enum ChatConversationType {
        Private("1"),
        Group("3");

        private final String typeValue;

        ChatConversationType(String typeValue) {
            this.typeValue = typeValue;
        }

        public String getTypeValue() {
            return typeValue;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The out event's type code follows mInGroup, so group chats the user is not a member of
        // are reported with the private code.
        if (mInGroup) {
            ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Group.typeValue);
        }else {
            ChatUbtUtils.trackPageGroupViewOutEvent(String.valueOf(mGroupMemberNum), mTargetId, ChatConversationType.Private.typeValue);
        }
    }
}
