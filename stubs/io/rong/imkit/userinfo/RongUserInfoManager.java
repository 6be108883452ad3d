package io.rong.imkit.userinfo;

import io.rong.imkit.userinfo.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for RongCloud IMKit's user / group info cache: the app refreshes it from its own
 * server replies; observers hear every refresh.
 */
public class RongUserInfoManager {
    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo);
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();

    public static RongUserInfoManager getInstance() { return INSTANCE; }

    public void addUserDataObserver(UserDataObserver o) { observers.add(o); }

    public void removeUserDataObserver(UserDataObserver o) { observers.remove(o); }

    public synchronized UserInfo getUserInfo(String userId) { return userId == null ? null : users.get(userId); }

    public UserInfo getCurrentUserInfo() { return getUserInfo(RongIMClient.getInstance().getCurrentUserId()); }

    public synchronized Group getGroupInfo(String groupId) { return groupId == null ? null : groups.get(groupId); }

    public Group getGroupInfo(String targetId, Conversation.ConversationType type) { return getGroupInfo(targetId); }

    public synchronized GroupUserInfo getGroupUserInfo(String groupId, String userId) { return groupUsers.get(groupId + "|" + userId); }

    public String getUserDisplayName(UserInfo info) {
        if (info == null) return "";
        return info.getAlias() != null && !info.getAlias().isEmpty() ? info.getAlias() : info.getName();
    }

    public void refreshUserInfoCache(UserInfo info) {
        if (info == null) return;
        synchronized (this) {
            users.put(info.getUserId(), info);
        }
        for (UserDataObserver o : observers) o.onUserUpdate(info);
    }

    public void refreshGroupInfoCache(Group group) {
        if (group == null) return;
        synchronized (this) {
            groups.put(group.getId(), group);
        }
        for (UserDataObserver o : observers) o.onGroupUpdate(group);
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        if (info == null) return;
        synchronized (this) {
            groupUsers.put(info.getGroupId() + "|" + info.getUserId(), info);
        }
        for (UserDataObserver o : observers) o.onGroupUserInfoUpdate(info);
    }
}
