/*
 * Concrete Room database of the cache component: one `cache` table keyed by its TEXT id, at schema
 * version 1. The open helper creates or drops that table, and the DAO is built lazily once per
 * database instance. Schema validation reports success without reading the table, and the
 * invalidation tracker watches only `cache`.
 */
package com.cytavel.component.cache.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytavel.component.cache.db.dao.CacheDao;
import com.cytavel.component.cache.db.dao.CacheDao_Impl;

import java.util.HashMap;

/** Room's database implementation for CacheDatabase (written as Room's processor writes it). */
public final class CacheDatabase_Impl extends CacheDatabase {
    /**
     * volatile so a thread reading after the unsynchronized check sees a fully built DAO.
     */
    private volatile CacheDao cacheDao;

    @Override
    public CacheDao getCacheDao() {
        // Double-checked locking: the outer check skips the lock once the DAO exists, and the
        // inner one stops two threads that both passed it from each building one.
        if (cacheDao == null) {
            synchronized (this) {
                if (cacheDao == null) {
                    cacheDao = new CacheDao_Impl(this);
                }
            }
        }
        return cacheDao;
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Deletes every row but keeps the table and its schema.
            db.execSQL("DELETE FROM `cache`");
            setTransactionSuccessful();
        } finally {
            // In finally so the transaction always ends; if the delete throws,
            // setTransactionSuccessful was never reached and the delete is rolled back.
            endTransaction();
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version; a database file stored with another version goes through
        // Room's migration handling.
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is the primary key, so each composed id maps to at most one row; subKey,
                // version and strategies are the only nullable columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`id` TEXT NOT NULL, `key` TEXT NOT NULL, `spaceName` TEXT NOT NULL, `subKey` TEXT, `version` TEXT, `strategies` TEXT, `content` TEXT NOT NULL, `updateTime` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `cache`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Reports the stored schema as valid without inspecting it.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "hello_cache_1", "hello_cache_1");
        // The helper is built through the configured factory, with config.name as the database
        // name.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Empty shadow-table and view maps: only the `cache` table itself is tracked for changes.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "cache");
    }
}
