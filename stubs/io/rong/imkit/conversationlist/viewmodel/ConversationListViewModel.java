package io.rong.imkit.conversationlist.viewmodel;

import android.app.Application;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for RongCloud IMKit's conversation list view model: loads the signed-in user's
 * conversations from the IM client, reloads when one changes, and wraps each in the app's row
 * model (SystemConversation for system chats, PrivateConversation for the others).
 */
public class ConversationListViewModel extends AndroidViewModel implements RongIMClient.ConversationChangeListener,
        RongUserInfoManager.UserDataObserver {
    private static boolean hasShare;
    public final CopyOnWriteArrayList<BaseUiConversation> uiConversationList = new CopyOnWriteArrayList<>();
    private final MutableLiveData<List<BaseUiConversation>> conversationListLiveData = new MutableLiveData<>();
    private Conversation.ConversationType[] supportedTypes;

    public ConversationListViewModel(@NonNull Application application) {
        super(application);
        RongIMClient.getInstance().addConversationChangeListener(this);
        RongUserInfoManager.getInstance().addUserDataObserver(this);
    }

    public static boolean isHasShare() { return hasShare; }

    public static void setShareMessage(boolean share) { hasShare = share; }

    public MutableLiveData<List<BaseUiConversation>> getConversationListLiveData() { return conversationListLiveData; }

    public CopyOnWriteArrayList<BaseUiConversation> getUiConversationList() { return uiConversationList; }

    /** Only conversations of these types are listed (all when none are set). */
    public void setSupportedTypes(Conversation.ConversationType[] types) { supportedTypes = types; }

    /**
     * All four arguments are ignored in this stub, so every call, a load-more included, replaces
     * the rows with all the conversations the client returns, whereas the library's view model
     * uses loadMore and the timestamp to page the list.
     */
    public void getConversationList(boolean loadMore, boolean isEventManual, long timestamp, int delayType) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                List<BaseUiConversation> rows = new ArrayList<>();
                for (Conversation c : conversations) {
                    if (supportedTypes == null || java.util.Arrays.asList(supportedTypes).contains(c.getConversationType())) {
                        rows.add(wrap(getApplication(), c));
                    }
                }
                uiConversationList.clear();
                uiConversationList.addAll(rows);
                conversationListLiveData.setValue(new ArrayList<>(rows));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                conversationListLiveData.setValue(new ArrayList<>());
            }
        });
    }

    private static BaseUiConversation wrap(Context context, Conversation c) {
        String cls = c.getConversationType() == Conversation.ConversationType.SYSTEM
                ? "io.rong.imkit.conversationlist.model.SystemConversation"
                : "io.rong.imkit.conversationlist.model.PrivateConversation";
        try {
            return (BaseUiConversation) Class.forName(cls).getConstructor(Context.class, Conversation.class).newInstance(context, c);
        } catch (Exception e) {
            return new BaseUiConversation.Single(context, c);
        }
    }

    @Override
    public void onConversationChanged(Conversation.ConversationType type, String targetId) {
        getConversationList(false, false, 0L, 0);
    }

    @Override
    public void onUserUpdate(UserInfo info) {
        onMain(() -> {
            for (BaseUiConversation c : uiConversationList) c.onUserInfoUpdate(info);
        });
    }

    @Override
    public void onGroupUpdate(Group group) {
        onMain(() -> {
            for (BaseUiConversation c : uiConversationList) c.onGroupInfoUpdate(group);
        });
    }

    @Override
    public void onGroupUserInfoUpdate(GroupUserInfo info) {
        onMain(() -> {
            for (BaseUiConversation c : uiConversationList) c.onGroupMemberUpdate(info);
        });
    }

    /** Info updates arrive on any thread; the rows change on the main thread, where the list is reloaded. */
    private void onMain(Runnable update) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            update.run();
            conversationListLiveData.setValue(new ArrayList<>(uiConversationList));
        });
    }

    @Override
    protected void onCleared() {
        RongIMClient.getInstance().removeConversationChangeListener(this);
        RongUserInfoManager.getInstance().removeUserDataObserver(this);
    }
}
