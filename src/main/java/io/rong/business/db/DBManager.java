package io.rong.business.db;

import android.content.Context;
import io.rong.business.db.model.GroupMemberInfoEntity;
import io.rong.business.db.model.UserInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The chat's local store of users, groups and group members (kept for the app's run), with the
 * few queries the chat tasks use.
 */
public class DBManager {
    private static DBManager instance;
    private final UserDao userDao = new UserDao();
    private final GroupDao groupDao = new GroupDao();
    private final GroupMemberDao groupMemberDao = new GroupMemberDao();

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) instance = new DBManager();
        return instance;
    }

    public UserDao getUserDao() { return userDao; }

    public GroupDao getGroupDao() { return groupDao; }

    public GroupMemberDao getGroupMemberDao() { return groupMemberDao; }

    public static class UserDao {
        private final Map<String, UserInfo> users = new HashMap<>();

        /** Updates a known user's name and portrait; returns how many rows changed (0 or 1). */
        public synchronized int updateNameAndPortrait(String id, String name, String nameSpelling, String portrait) {
            UserInfo u = id == null ? null : users.get(id);
            if (u == null) return 0;
            u.setName(name);
            u.setNameSpelling(nameSpelling);
            u.setPortraitUri(portrait);
            return 1;
        }

        public synchronized UserInfo getUserByIdSync(String id) { return id == null ? null : users.get(id); }

        public synchronized void insertUserListIgnoreExist(List<UserInfo> list) {
            if (list == null) return;
            for (UserInfo u : list) if (u.getId() != null && !users.containsKey(u.getId())) users.put(u.getId(), u);
        }
    }

    public static class GroupDao {
        private final Map<String, String> groups = new HashMap<>();

        public synchronized void insertGroup(String groupId, String name) { groups.put(groupId, name); }

        public synchronized void deleteGroup(String groupId) { groups.remove(groupId); }
    }

    public static class GroupMemberDao {
        private final List<GroupMemberInfoEntity> members = new ArrayList<>();

        public synchronized void deleteGroupMember(String groupId) {
            for (Iterator<GroupMemberInfoEntity> it = members.iterator(); it.hasNext(); ) {
                GroupMemberInfoEntity m = it.next();
                if (groupId != null && groupId.equals(m.getGroupId())) it.remove();
            }
        }

        public synchronized void insertGroupMemberList(List<GroupMemberInfoEntity> list) {
            if (list != null) members.addAll(list);
        }

        public synchronized List<GroupMemberInfoEntity> getGroupMembers(String groupId) {
            List<GroupMemberInfoEntity> result = new ArrayList<>();
            for (GroupMemberInfoEntity m : members) if (groupId != null && groupId.equals(m.getGroupId())) result.add(m);
            return result;
        }
    }
}
