/*
 * Stores ModuleItem rows in the `modules` table, with the columns moduleCode, appVersion,
 * dataVersion and sign. The constructor builds two statement adapters once: one upserts items and
 * one deletes them by moduleCode. Each write runs in its own transaction, which is marked
 * successful only if the adapter call returns without throwing. Each read binds a RoomSQLiteQuery,
 * runs it through DBUtil and maps every cursor row into a new ModuleItem by column name. The
 * finally block always closes the cursor and releases the query. Every method first asserts that
 * no suspending transaction is active.
 */
package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public final class ModuleItemDao_Impl implements ModuleItemDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapter;
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    public ModuleItemDao_Impl(RoomDatabase roomDatabase) {
        this.db = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing one replace it instead of
                // failing the insert, so insert also serves as an update.
                return "INSERT OR REPLACE INTO `modules`(`moduleCode`,`appVersion`,`dataVersion`,`sign`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindItem(supportSQLiteStatement, (ModuleItem) obj);
            }

            // Placeholders are 1-based and follow the column order in the INSERT text. A null
            // string is bound as SQL NULL instead of being passed to bindString.
            public void bindItem(SupportSQLiteStatement supportSQLiteStatement, ModuleItem moduleItem) {
                if (moduleItem.getModuleCode() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, moduleItem.getModuleCode());
                }
                if (moduleItem.getAppVersion() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, moduleItem.getAppVersion());
                }
                // dataVersion is bound as a long with no null check, because it is read as a
                // primitive.
                supportSQLiteStatement.bindLong(3, moduleItem.getDataVersion());
                if (moduleItem.getSign() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, moduleItem.getSign());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter(roomDatabase) {
            @Override
            public String createQuery() {
                // Only moduleCode is bound, so the item's other fields have no effect. A null code
                // binds NULL, and `moduleCode = NULL` matches no row, so nothing is deleted.
                return "DELETE FROM `modules` WHERE `moduleCode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object obj) {
                bindItem(supportSQLiteStatement, (ModuleItem) obj);
            }

            public void bindItem(SupportSQLiteStatement supportSQLiteStatement, ModuleItem moduleItem) {
                if (moduleItem.getModuleCode() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, moduleItem.getModuleCode());
                }
            }
        };
    }

    @Override
    public void insert(ModuleItem... moduleItemArr) {
        this.db.assertNotSuspendingTransaction();
        // The adapter call sits between begin and end so that all the given items are committed
        // together or not at all. endTransaction in finally rolls back if insert throws before
        // setTransactionSuccessful.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(moduleItemArr);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public void delete(ModuleItem moduleItem) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle binds this item's moduleCode into the DELETE and executes it.
            this.deletionAdapter.handle(moduleItem);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    @Override
    public List<ModuleItem> getAll() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM modules", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false);
        try {
            // Columns are looked up by name, so the mapping stays correct whatever order SELECT *
            // returns them in. A missing column makes the lookup throw.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "moduleCode");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appVersion");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "dataVersion");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sign");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            ArrayList<ModuleItem> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ModuleItem moduleItem = new ModuleItem();
                moduleItem.setModuleCode(query.getString(columnIndexOrThrow));
                moduleItem.setAppVersion(query.getString(columnIndexOrThrow2));
                // dataVersion is read back with getInt.
                moduleItem.setDataVersion(query.getInt(columnIndexOrThrow3));
                moduleItem.setSign(query.getString(columnIndexOrThrow4));
                arrayList.add(moduleItem);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public ModuleItem getByModuleCode(String moduleCode) {
        ModuleItem moduleItem;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM modules where moduleCode = ?", 1);
        // A null code binds NULL, which `moduleCode = ?` never matches, so the method then returns
        // null.
        if (moduleCode == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, moduleCode);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.db, acquire, false);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "moduleCode");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "appVersion");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "dataVersion");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "sign");
            // Only the first row is read, so any further rows with the same code are ignored. No
            // row gives null.
            if (query.moveToFirst()) {
                moduleItem = new ModuleItem();
                moduleItem.setModuleCode(query.getString(columnIndexOrThrow));
                moduleItem.setAppVersion(query.getString(columnIndexOrThrow2));
                moduleItem.setDataVersion(query.getInt(columnIndexOrThrow3));
                moduleItem.setSign(query.getString(columnIndexOrThrow4));
            } else {
                moduleItem = null;
            }
            return moduleItem;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
