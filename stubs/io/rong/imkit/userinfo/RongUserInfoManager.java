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
 * server replies; observers hear every refresh. A user or group not cached yet is asked of the
 * provider the app set (it answers at once, or later through a refresh).
 */
public class RongUserInfoManager {
    public interface UserDataObserver {
        void onUserUpdate(UserInfo info);

        void onGroupUpdate(Group group);

        void onGroupUserInfoUpdate(GroupUserInfo groupUserInfo);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** The app's customised kit asks by conversation type (a system chat's sender is kept as a group). */
    public interface GroupInfoProvider {
        Group getGroupInfo(String targetId, Conversation.ConversationType type);
    }

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUsers = new HashMap<>();
    private final List<UserDataObserver> observers = new CopyOnWriteArrayList<>();
    private UserInfoProvider userInfoProvider;
    private GroupInfoProvider groupInfoProvider;

    public static RongUserInfoManager getInstance() { return INSTANCE; }

    public void addUserDataObserver(UserDataObserver o) { observers.add(o); }

    public void removeUserDataObserver(UserDataObserver o) { observers.remove(o); }

    public void setUserInfoProvider(UserInfoProvider provider) { userInfoProvider = provider; }

    public void setGroupInfoProvider(GroupInfoProvider provider) { groupInfoProvider = provider; }

    public UserInfo getUserInfo(String userId) {
        if (userId == null) return null;
        synchronized (this) {
            if (users.containsKey(userId) || userInfoProvider == null) return users.get(userId);
        }
        UserInfo info = userInfoProvider.getUserInfo(userId);
        refreshUserInfoCache(info);
        return info;
    }

    public UserInfo getCurrentUserInfo() { return getUserInfo(RongIMClient.getInstance().getCurrentUserId()); }

    public Group getGroupInfo(String groupId) { return getGroupInfo(groupId, Conversation.ConversationType.GROUP); }

    public Group getGroupInfo(String targetId, Conversation.ConversationType type) {
        if (targetId == null) return null;
        synchronized (this) {
            if (groups.containsKey(targetId) || groupInfoProvider == null) return groups.get(targetId);
        }
        Group group = groupInfoProvider.getGroupInfo(targetId, type);
        refreshGroupInfoCache(group);
        return group;
    }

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
