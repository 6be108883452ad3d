/*
 * Supplies what Room needs at runtime for ConfigDatabase: the schema of the modules table, the
 * open helper that creates it, an invalidation tracker for that table, and a lazily created
 * ModuleItemDao_Impl. The helper's delegate declares schema version 1.
 */
package com.cytavel.configcenterclient.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/** Room's database implementation for ConfigDatabase (written as Room's processor writes it). */
public final class ConfigDatabase_Impl extends ConfigDatabase {
    private volatile ModuleItemDao moduleItemDao;

    @Override
    public ModuleItemDao moduleItemDao() {
        // Double-checked locking on this builds the DAO once per database even when threads race;
        // the volatile field publishes it fully built.
        if (moduleItemDao == null) {
            synchronized (this) {
                if (moduleItemDao == null) {
                    moduleItemDao = new ModuleItemDao_Impl(this);
                }
            }
        }
        return moduleItemDao;
    }

    @Override
    public void clearAllTables() {
        // Empties the modules table in one transaction but keeps the table and its schema.
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `modules`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Mirrors ModuleItem: moduleCode is the non-null primary key, dataVersion a
                // non-null integer, and appVersion and sign nullable text.
                db.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`moduleCode` TEXT NOT NULL, `appVersion` TEXT, `dataVersion` INTEGER NOT NULL, `sign` TEXT, PRIMARY KEY(`moduleCode`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `modules`");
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
                // Validation reports the schema as valid without inspecting the opened tables.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "config_center_1", "config_center_1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches only the modules table, with no shadow tables or views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "modules");
    }
}
