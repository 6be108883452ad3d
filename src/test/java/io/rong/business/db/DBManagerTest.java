package io.rong.business.db;

import static org.junit.Assert.assertEquals;

import io.rong.business.db.model.GroupMemberInfoEntity;

import java.util.Collections;

import org.junit.Test;

/** The chat's member store: a delete without a group id removes nothing and returns. */
public class DBManagerTest {

    @Test(timeout = 5000)
    public void deleteWithoutGroupIdKeepsTheMembers() {
        DBManager.GroupMemberDao dao = new DBManager.GroupMemberDao();
        GroupMemberInfoEntity member = new GroupMemberInfoEntity();
        member.setGroupId("1001");
        dao.insertGroupMemberList(Collections.singletonList(member));

        dao.deleteGroupMember(null);
        assertEquals(1, dao.getGroupMembers("1001").size());
    }
}
