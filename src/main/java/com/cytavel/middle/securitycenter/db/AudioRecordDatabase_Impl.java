/*
 * Provides the Room-backed SQLite database for audio record rows: one table, sc_audio_record, with
 * a non-unique index on userId and orderId, at schema version 1. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates that table and forwards create and
 * open events to the registered callbacks. The platform open-helper factory then wraps that
 * delegate. audioRecordDao lazily builds a single DAO bound to this database.
 * createInvalidationTracker watches the same table so observers hear of writes, and clearAllTables
 * empties the table and then compacts the file.
 */
package com.cytavel.middle.securitycenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class AudioRecordDatabase_Impl extends AudioRecordDatabase {

    /**
     * Cached DAO instance. It is volatile so the unsynchronized first read in audioRecordDao sees
     * a fully constructed object published by another thread.
     */
    private volatile AudioRecordDao audioRecordDao;

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the delete, checkpoint and VACUUM below
        // all block on disk I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a Room transaction so invalidation observers are notified
            // once the transaction ends.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `sc_audio_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // This runs in finally, so it happens even if the delete threw. A full WAL checkpoint
            // copies logged pages back into the main file. Only that side effect matters, so the
            // cursor is closed at once.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open. Otherwise it rebuilds the file to give back the space the
            // delete freed.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AudioRecordDao audioRecordDao() {
        // Double-checked locking: the fast path avoids the lock once the DAO exists, and the
        // second check inside the lock stops two threads from each building one.
        if (this.audioRecordDao != null) {
            return this.audioRecordDao;
        }
        synchronized (this) {
            if (this.audioRecordDao == null) {
                this.audioRecordDao = new AudioRecordDao_Impl(this);
            }
            return this.audioRecordDao;
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The 1 is the schema version. When a stored database reports another version, the helper
        // runs migrations and then validateMigration before the database is used.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `sc_audio_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `orderId` TEXT NOT NULL, `driverOrderGuid` TEXT, `userId` TEXT NOT NULL, `roleType` INTEGER NOT NULL, `orderStatus` INTEGER NOT NULL, `fragmentIndex` INTEGER NOT NULL, `path` TEXT NOT NULL, `recordStartTime` INTEGER NOT NULL, `splitStartTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `ossResult` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL)");
                supportSQLiteDatabase.execSQL("CREATE  INDEX `index_user_order` ON `sc_audio_record` (`userId`, `orderId`)");
                // Room keeps an identity hash of the schema in this table. On open it compares the
                // stored hash with the expected one to detect a schema that changed without a
                // version bump.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6e4ab573663d7cb2ff42619cf2838abc')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Used when the helper recreates the schema, for example on a destructive
                // migration. Only the data table is listed here.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `sc_audio_record`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (AudioRecordDatabase_Impl.this.mCallbacks != null) {
                    int size = AudioRecordDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AudioRecordDatabase_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // The open connection is stored before the invalidation tracker is set up, because
                // the tracker and later queries run on it.
                AudioRecordDatabase_Impl.this.mDatabase = supportSQLiteDatabase;
                AudioRecordDatabase_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (AudioRecordDatabase_Impl.this.mCallbacks != null) {
                    int size = AudioRecordDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AudioRecordDatabase_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Drops any full-text-search sync triggers before migrations run, so that a
                // migration can alter tables freely.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Builds the expected layout: 13 columns sized into the map, no foreign keys and
                // one index. It then compares this with what SQLite reports for the table after a
                // migration. Any difference in column type, nullability, primary-key position or
                // index aborts the open.
                HashMap hashMap = new HashMap(13);
                hashMap.put("", new TableInfo.Column("", "INTEGER", true, 1));
                hashMap.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 0));
                hashMap.put("driverOrderGuid", new TableInfo.Column("driverOrderGuid", "TEXT", false, 0));
                hashMap.put("userId", new TableInfo.Column("userId", "TEXT", true, 0));
                hashMap.put("roleType", new TableInfo.Column("roleType", "INTEGER", true, 0));
                hashMap.put("orderStatus", new TableInfo.Column("orderStatus", "INTEGER", true, 0));
                hashMap.put("fragmentIndex", new TableInfo.Column("fragmentIndex", "INTEGER", true, 0));
                hashMap.put("path", new TableInfo.Column("path", "TEXT", true, 0));
                hashMap.put("recordStartTime", new TableInfo.Column("recordStartTime", "INTEGER", true, 0));
                hashMap.put("splitStartTime", new TableInfo.Column("splitStartTime", "INTEGER", true, 0));
                hashMap.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                hashMap.put("ossResult", new TableInfo.Column("ossResult", "TEXT", true, 0));
                hashMap.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_user_order", false, Arrays.asList("userId", "orderId")));
                TableInfo tableInfo = new TableInfo("sc_audio_record", hashMap, hashSet, hashSet2);
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "sc_audio_record");
                // The message includes both layouts so the mismatch can be read straight from the
                // crash.
                if (!tableInfo.equals(read)) {
                    IllegalStateException illegalStateException = new IllegalStateException("Migration didn't properly handle sc_audio_record(com.cytavel.middle.securitycenter.db.AudioRecordEntity).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                    throw illegalStateException;
                }
            }
        }, "", "");
        // Uses the configured factory and file name, and installs the RoomOpenHelper as the
        // callback so its create, open and migrate hooks fire.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(roomOpenHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both alias maps are empty, so only sc_audio_record itself is tracked for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "sc_audio_record");
    }
}
