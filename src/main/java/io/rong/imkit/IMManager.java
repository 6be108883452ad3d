package io.rong.imkit;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.router.HelloRouter;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.messgelist.provider.ContactNotificationMessageProvider;
import io.rong.imkit.conversation.messgelist.provider.ShareMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.SystemMessageItemProvider;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import io.rong.imkit.utils.RongUtils;
import io.rong.pet.net.entity.request.IMTokenRequest;
import io.rong.pet.net.entity.response.IMTokenResponse;
import io.rong.pet.net.service.PetChatApiService;
import io.rong.pet.task.PetChatTask;
import io.rong.pet.util.PetImUtil;
import com.cytavel.networking.http.core.HiResponse;
import com.hello.pet.support.utils.PetAppUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's IM entry: sets up the IM client and the chat's message cards, connects the signed-in
 * user with the token from the pet server (pet.social.app.im.token.get) at start and after each
 * login, signs out of IM on logout, and keeps the user / group caches (filled from the pet server
 * for the names the IM kit asks for) and the unread count.
 */
public class IMManager implements IAccountService.Observer, RongIMClient.ConversationChangeListener {
    private static final String RELEASE_APP_KEY = "YOUR_RONG_RELEASE_APP_KEY";
    private static final String DEBUG_APP_KEY = "YOUR_RONG_DEBUG_APP_KEY";
    private static final IMManager INSTANCE = new IMManager();

    private final MutableLiveData<Boolean> autologinResult = new MutableLiveData<>();
    private final MutableLiveData<Integer> totalUnReadCount = new MutableLiveData<>(0);
    /** The last touch-down point on screen; the chat popups open there. */
    private final Point point = new Point();
    private Context context;
    private boolean connecting;

    public static IMManager getInstance() { return INSTANCE; }

    public void init(Application application, boolean isRelease) {
        context = application.getApplicationContext();
        io.rong.business.utils.ToastUtils.init(context);
        RongIMClient.init(context, isRelease ? RELEASE_APP_KEY : DEBUG_APP_KEY);
        RongConfigCenter.conversationConfig().addMessageProvider(new ContactNotificationMessageProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new ShareMessageItemProvider());
        RongConfigCenter.conversationConfig().addMessageProvider(new SystemMessageItemProvider());
        RongIMClient.getInstance().addConversationChangeListener(this);
        // names and pictures the kit lacks come from the pet server into its cache
        PetChatTask chatTask = new PetChatTask(context);
        RongUserInfoManager.getInstance().setUserInfoProvider(userId -> {
            chatTask.doPrivateRequest(userId);
            return null;
        });
        RongUserInfoManager.getInstance().setGroupInfoProvider((targetId, type) -> {
            chatTask.updateConversationList(targetId, type);
            return null;
        });
        IMCenter.getInstance().setConnectAction(this::connectIM);
        IAccountService accountService = HelloRouter.getService(IAccountService.class);
        if (accountService != null) {
            accountService.registerObserver(this);
            if (accountService.isLogin()) connectIM();
        }
    }

    /** Gets an IM token for the signed-in pet user and connects with it. */
    public void connectIM() {
        if (context == null || connecting || RongIMClient.getInstance().isConnected()) return;
        String userId = PetImUtil.INSTANCE.userId(context);
        if (TextUtils.isEmpty(userId)) return;
        connecting = true;
        IMTokenRequest request = new IMTokenRequest(userId, RongUtils.getRongIMVersion(),
                PetAppUtils.INSTANCE.getDeviceId(context), android.os.Build.MODEL);
        PetChatApiService.Companion.instance().getIMToken(request).enqueue(new Callback<HiResponse<IMTokenResponse>>() {
            @Override
            public void onResponse(Call<HiResponse<IMTokenResponse>> call, Response<HiResponse<IMTokenResponse>> response) {
                HiResponse<IMTokenResponse> body = response.body();
                String token = body == null || body.getData() == null ? null : body.getData().getImToken();
                if (TextUtils.isEmpty(token)) connectFailed();
                else connect(token);
            }

            @Override
            public void onFailure(Call<HiResponse<IMTokenResponse>> call, Throwable t) { connectFailed(); }
        });
    }

    private void connect(String token) {
        RongIMClient.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String id) {
                connecting = false;
                autologinResult.postValue(true);
                getTotalUnReadCount();
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) { connectFailed(); }
        });
    }

    private void connectFailed() {
        connecting = false;
        autologinResult.postValue(false);
    }

    public LiveData<Boolean> getAutologinResult() { return autologinResult; }

    /** Asks the IM client for the unread total (muted chats not counted) and returns its live value. */
    public LiveData<Integer> getTotalUnReadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) { totalUnReadCount.postValue(count); }

            @Override
            public void onError(RongIMClient.ErrorCode e) {}
        });
        return totalUnReadCount;
    }

    public Point getPoint() { return point; }

    /** After leaving a group or a chat: its conversation and messages go. */
    public void clearConversationAndMessage(String targetId, Conversation.ConversationType type) {
        RongIMClient.getInstance().removeConversation(type, targetId, null);
        RongIMClient.getInstance().cleanHistoryMessages(type, targetId, 0, true, null);
    }

    public void updateGroupInfoCache(String groupId, String groupName, Uri portrait, String extra) {
        RongUserInfoManager.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, portrait, extra));
    }

    public void updateUserInfoCache(String userId, String name, Uri portrait, String alias, String extra) {
        UserInfo info = new UserInfo(userId, name, portrait);
        info.setAlias(alias);
        info.setExtra(extra);
        RongUserInfoManager.getInstance().refreshUserInfoCache(info);
    }

    public void updateGroupMemberInfoCache(String groupId, String userId, String nickname, Integer roleType) {
        GroupUserInfo info = new GroupUserInfo(groupId, userId, nickname);
        info.setExtra(String.valueOf(roleType));
        RongUserInfoManager.getInstance().refreshGroupUserInfoCache(info);
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) { getTotalUnReadCount(); }

    @Override
    public void onLoginSuccess() { connectIM(); }

    @Override
    public void onLoginCancel() {}

    @Override
    public void onLoginFailure() {}

    @Override
    public void onLogout() {
        RongIMClient.getInstance().logout();
        totalUnReadCount.postValue(0);
    }
}
