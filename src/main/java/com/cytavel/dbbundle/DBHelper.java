/*
 * Sets up DBFlow by hand. init builds a FlowConfig naming HelloDatabaseHolder; its constructor
 * creates HelloDatabase, which registers the table adapters with that holder. Only after that does
 * init start DBAccessor, so the user accessor is ready once FlowManager knows the tables. init
 * must run before any query on these tables.
 */
package com.cytavel.dbbundle;

import android.content.Context;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.dbbundle.table.advert.HelloBiHistoryTable_Adapter;
import com.cytavel.dbbundle.table.bike.NavigationAddressHistoryTable_Adapter;
import com.cytavel.dbbundle.table.server.ServerInfoTable_Adapter;
import com.cytavel.dbbundle.table.taxi.Address_Adapter;
import com.cytavel.dbbundle.table.user.HelloRideCardHistoryTable_Adapter;
import com.cytavel.dbbundle.table.user.HelloTimesCardHistoryTable_Adapter;
import com.cytavel.dbbundle.table.user.LoginAccountNewTable_Adapter;
import com.cytavel.dbbundle.table.user.LoginInfoNewTable_Adapter;
import com.cytavel.dbbundle.table.user.RedPacketHistoryTable_Adapter;
import com.cytavel.dbbundle.table.user.SearchHisNewTable_Adapter;
import com.cytavel.dbbundle.table.user.UserInfoNewTable_Adapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/** Opens the app's own database ("hello_db") with the dbbundle tables. */
public final class DBHelper {
    /**
     * NAME is the SQLite file name. VERSION is the schema version that SQLite compares on open,
     * and raising it is what makes an existing file count as needing an upgrade.
     */
    public static final String NAME = "hello_db";
    public static final int VERSION = 1;

    private DBHelper() {
    }

    /** The app database and its tables. */
    public static final class HelloDatabase extends DatabaseDefinition {
        /**
         * Each addModelAdapter call registers one of the eleven tables with this definition and
         * with the holder. DBFlow looks adapters up by model class, so a table left out here
         * cannot be queried or saved through FlowManager.
         */
        HelloDatabase(DatabaseHolder holder) {
            addModelAdapter(new LoginInfoNewTable_Adapter(holder, this), holder);
            addModelAdapter(new LoginAccountNewTable_Adapter(holder, this), holder);
            addModelAdapter(new UserInfoNewTable_Adapter(holder, this), holder);
            addModelAdapter(new SearchHisNewTable_Adapter(holder, this), holder);
            addModelAdapter(new RedPacketHistoryTable_Adapter(holder, this), holder);
            addModelAdapter(new HelloRideCardHistoryTable_Adapter(holder, this), holder);
            addModelAdapter(new HelloTimesCardHistoryTable_Adapter(holder, this), holder);
            addModelAdapter(new HelloBiHistoryTable_Adapter(holder, this), holder);
            addModelAdapter(new NavigationAddressHistoryTable_Adapter(holder, this), holder);
            addModelAdapter(new ServerInfoTable_Adapter(holder, this), holder);
            addModelAdapter(new Address_Adapter(holder, this), holder);
        }

        @Override public Class<?> getAssociatedDatabaseClassFile() { return HelloDatabase.class; }

        @Override public String getDatabaseName() { return NAME; }

        @Override public int getDatabaseVersion() { return VERSION; }
    }

    /** The database holder of the module (what DBFlow's processor would generate). */
    public static final class HelloDatabaseHolder extends DatabaseHolder {
        public HelloDatabaseHolder() {
            // The definition is not kept in a field. It stays reachable because its constructor
            // registered it and its adapters with this holder.
            new HelloDatabase(this);
        }
    }

    public static void init(Context context) {
        // addDatabaseHolder takes the class, not an instance, so DBFlow creates the holder itself
        // through its public no-argument constructor.
        FlowManager.init(new FlowConfig.Builder(context).addDatabaseHolder(HelloDatabaseHolder.class).build());
        DBAccessor.getInstance().init(context);
    }
}
