/*
 * Opens the single Room database file config_center.db, which holds the modules table. It is
 * created lazily with double-checked locking on the volatile instance, so concurrent first calls
 * build it once.
 */
package com.cytavel.configcenterclient.repository.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cytavel.configcenterclient.core.ModuleItem;

/** The config center's module version table. */
@Database(entities = {ModuleItem.class}, version = 1, exportSchema = false)
public abstract class ConfigDatabase extends RoomDatabase {
    private static volatile ConfigDatabase instance;

    public abstract ModuleItemDao moduleItemDao();

    public static ConfigDatabase get(Context context) {
        if (instance == null) {
            synchronized (ConfigDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the singleton holds no activity.
                    // allowMainThreadQueries lets ConfigCenterManager query on the calling thread.
                    instance = Room.databaseBuilder(context.getApplicationContext(), ConfigDatabase.class, "config_center.db")
                            .allowMainThreadQueries().build();
                }
            }
        }
        return instance;
    }
}
