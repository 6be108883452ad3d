/*
 * Sets up DBFlow for the environment database by hand. init registers EnvironmentDatabaseHolder
 * with FlowManager, the holder's constructor creates EnvironmentDatabase, and that database adds
 * the server_info table adapter. init must run before any DBFlow access to this database.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db;

import android.content.Context;

import com.cytavel.android.component.envrionment.storage.datasource.db.tables.ServerInfoTable_Adapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/** Opens the environment database ("hl_environment") holding the server_info table. */
public final class HLEnvironmentDBHelper {
    public static final String NAME = "hl_environment";
    /**
     * Raising this tells SQLite the stored schema is older, which starts DBFlow's upgrade path.
     */
    public static final int VERSION = 1;

    private HLEnvironmentDBHelper() {
    }

    /** The environment database. */
    public static final class EnvironmentDatabase extends DatabaseDefinition {
        EnvironmentDatabase(DatabaseHolder holder) {
            addModelAdapter(new ServerInfoTable_Adapter(holder, this), holder);
        }

        @Override public Class<?> getAssociatedDatabaseClassFile() { return EnvironmentDatabase.class; }

        @Override public String getDatabaseName() { return NAME; }

        @Override public int getDatabaseVersion() { return VERSION; }
    }

    /** The module's database holder (what DBFlow's processor would generate). */
    public static final class EnvironmentDatabaseHolder extends DatabaseHolder {
        public EnvironmentDatabaseHolder() {
            // The new database is not stored here. It reaches the holder only through
            // addModelAdapter in its constructor, which is given this holder.
            new EnvironmentDatabase(this);
        }
    }

    public static void init(Context context) {
        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(EnvironmentDatabaseHolder.class).build());
    }
}
