/*
 * Robolectric tests for local storage in four areas: user login data kept by the user accessor, a
 * DBFlow table with an auto-increment key, named SharedPreferences handles, and server info rows
 * keyed by module and tag. setUp initialises DBHelper and the environment database for the
 * application before each test. Each test writes through one API and reads back through it or
 * through a second handle, also checking overwrite, removal and delete.
 */
package com.cytavel.dbbundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.android.component.envrionment.storage.accessor.db.impl.SysDBAccessorImpl;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.accessor.UserAccessor;
import com.cytavel.dbbundle.table.user.SearchHisNewTable;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both databases are initialised before every test, since each test reaches a different
        // one.
        DBHelper.init(context);
        HLEnvironmentManagerModule.initDatabase(context);
    }

    @Test
    public void loginIsStoredReadBackAndClearedOnLogout() {
        UserAccessor user = DBAccessor.getInstance().getUserAccessor();
        // No token is stored before any login has been saved.
        assertNull(user.getToken());
        user.saveMobile("13800000000");
        // Keys map onto getters: token to getToken, guid to the user DB accessor's getUserGuid,
        // userNewId to getUserNewId and id to getUserCode. The mobile saved separately comes back
        // from getAccount.
        user.saveUserInfo("{\"token\":\"t-1\",\"guid\":\"g-1\",\"ticket\":\"k\",\"userNewId\":\"n-1\",\"id\":\"u-7\"}");
        assertEquals("t-1", user.getToken());
        assertEquals("g-1", DBAccessor.getInstance().getUserDBAccessor().getUserGuid());
        assertEquals("n-1", user.getUserNewId());
        assertEquals("u-7", user.getUserCode());
        assertEquals("13800000000", user.getAccount());

        // a second login replaces the first
        user.saveUserInfo("{\"token\":\"t-2\",\"guid\":\"g-2\"}");
        assertEquals("t-2", user.getToken());
        // The second JSON has no ticket, and getTicket is expected to be null. A new save
        // therefore replaces the stored info rather than merging into it.
        assertNull(user.getTicket());

        // Logout must clear both the token and the raw stored JSON.
        user.logout();
        assertNull(user.getToken());
        assertNull(user.getUserInfoJson());
    }

    @Test
    public void autoIncrementRowGetsItsIdAndIsFoundByColumn() {
        SearchHisNewTable row = new SearchHisNewTable();
        row.setKeyword("cat house");
        // Saving fills the auto-increment field that getTime returns: the first row in an empty
        // table gets 1.
        row.save();
        SearchHisNewTable read = new Select().from(SearchHisNewTable.class)
                .where(com.cytavel.dbbundle.table.user.SearchHisNewTable_Table.NAME.eq("cat house")).querySingle();
        assertNotNull(read);
        assertEquals(row.getTime(), read.getTime());
        assertEquals(1L, row.getTime());
        read.delete();
        // A count of 0 after the delete shows this was the only row in the table.
        assertEquals(0, new Select().from(SearchHisNewTable.class).count());
    }

    /**
     * Target for getObject: the JSON stored under "profile" is decoded into these fields.
     */
    public static class Prefs {
        public String nickname;
        public int level;
    }

    @Test
    public void preferencesReadBackWhatWasWrittenPerFile() {
        com.cytavel.publicbundle.sp.SPHandle share = com.cytavel.publicbundle.sp.SPHandle.getNamed(context, "sp_miaowa_shareinfo");
        // The put...2 methods return the handle, so several writes chain on one line.
        share.putString2("key_miaowa_nickname_info", "Mimi").putInt2("count", 3).putBoolean2("flag", true);
        share.putString2("profile", "{\"nickname\":\"Mimi\",\"level\":4}");
        share.putSerializable("ids", new java.util.ArrayList<>(java.util.Arrays.asList("a", "b")));
        // a new handle on the same file sees the values; another file does not
        com.cytavel.publicbundle.sp.SPHandle again = com.cytavel.publicbundle.sp.SPHandle.getNamed(context, "sp_miaowa_shareinfo");
        assertEquals("Mimi", again.getString("key_miaowa_nickname_info"));
        assertEquals(3, again.getInt("count"));
        assertEquals(true, again.getBoolean("flag"));
        // getObject parses the stored JSON string into Prefs, so level reads 4.
        assertEquals(4, again.getObject("profile", Prefs.class).level);
        assertEquals(java.util.Arrays.asList("a", "b"), again.getSerializable("ids"));
        // The default file is a different file from the named one, so the key is absent there and
        // the fallback "none" is returned.
        assertEquals("none", com.cytavel.publicbundle.sp.SPHandle.getDefault(context).getStringOrDefault("key_miaowa_nickname_info", "none"));
        again.removeKey("count");
        // Once the key is removed, the fallback 7 comes back instead of the 3 written earlier.
        assertEquals(7, again.getIntOrDefault("count", 7));
    }

    @Test
    public void serverInfoIsKeptPerModuleAndTag() {
        SysDBAccessorImpl db = new SysDBAccessorImpl();
        ServerInfo dev = new ServerInfo("pet", "dev");
        dev.setApiServerUrl("http://127.0.0.1:1/api");
        dev.setTcpPort(9000);
        // The dev row is stored with TCP port 9000.
        db.saveServerInfo(dev);
        ServerInfo pro = new ServerInfo("pet", "pro");
        pro.setApiServerUrl("https://pro/api");
        db.saveServerInfo(pro);
        // saving the same module+tag again updates the row
        dev.setApiServerUrl("http://127.0.0.1:2/api");
        db.saveServerInfo(dev);

        assertEquals("http://127.0.0.1:2/api", db.queryServerInfo("pet", "dev").getApiServerUrl());
        // The port survives because the same dev object, still holding 9000, was saved again. This
        // does not show a field-level merge.
        assertEquals(9000, db.queryServerInfo("pet", "dev").getTcpPort());
        assertEquals("https://pro/api", db.queryServerInfo("pet", "pro").getApiServerUrl());
        // A tag that was never saved gives null; it does not fall back to another tag of the same
        // module.
        assertNull(db.queryServerInfo("pet", "uat"));

        // Clears every row, so the dev lookup that succeeded above now gives null.
        db.deleteAllServerInfo();
        assertNull(db.queryServerInfo("pet", "dev"));
    }
}
