/*
 * Maps ServerInfo to and from rows of the server_info table, keyed by module name and tag, using
 * DBFlow queries and the ServerInfoTable model. Queries and saves run synchronously on the calling
 * thread; deleting by module runs asynchronously.
 */
package com.cytavel.android.component.envrionment.storage.accessor.db.impl;

import com.cytavel.android.component.envrionment.storage.accessor.db.SysDBAccessor;
import com.cytavel.android.component.envrionment.storage.datasource.db.tables.ServerInfoTable;
import com.cytavel.android.component.envrionment.storage.datasource.db.tables.ServerInfoTable_Table;
import com.cytavel.android.component.envrionment.storage.model.ServerInfo;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;

/**
 * 管理相关的数据保存到数据库中
 */
public class SysDBAccessorImpl implements SysDBAccessor{

    public static final String TAG = "SysDBAccessorImpl";

    @Override
    public ServerInfo queryServerInfo(String moduleName, String tag) {
        // Both conditions are combined with AND; querySingle returns null when no row matches the
        // pair.
        ServerInfoTable defaultEnv = new Select().from(ServerInfoTable.class).where(ServerInfoTable_Table.modulePackageName.eq(moduleName), ServerInfoTable_Table.tag.eq(tag)).querySingle();
        // exists() runs a second count query on the same primary key.
        if (defaultEnv == null || !defaultEnv.exists()) {
            return null;
        } else {
            // The module name is taken from the argument and the tag from the row; they match the
            // query because the query filtered on both.
            ServerInfo info = new ServerInfo(moduleName, defaultEnv.getTag());
            info.setDefaultServerUrl(defaultEnv.getDefaultServerUrl());
            info.setApiServerUrl(defaultEnv.getApiServerUrl());
            info.setAuthServerUrl(defaultEnv.getAuthServerUrl());
            info.setTcpServer(defaultEnv.getTcpServer());
            info.setTcpPort(defaultEnv.getTcpPort());
            return info;
        }

    }

    @Override
    public void saveServerInfo(ServerInfo env) {
        ServerInfoTable defaultEnv = new ServerInfoTable();
        defaultEnv.setModulePackageName(env.getModulePackageName());
        defaultEnv.setTag(env.getTag());
        defaultEnv.setApiServerUrl(env.getApiServerUrl());
        defaultEnv.setAuthServerUrl(env.getAuthServerUrl());
        defaultEnv.setDefaultServerUrl(env.getDefaultServerUrl());
        defaultEnv.setTcpServer(env.getTcpServer());
        defaultEnv.setTcpPort(env.getTcpPort());
        // DBFlow's save updates the row with the same module name and tag if it exists and inserts
        // one otherwise, so repeated saves keep a single row per pair.
        defaultEnv.save();
    }

    @Override
    public void deleteAllServerInfo() {
        Delete.tables(ServerInfoTable.class);
    }

    @Override
    public void deleteServerInfo(String moduleName) {
        // Deletes the module's rows for every tag; execute() returns before the delete finishes,
        // so a query made right after may still find the rows.
        SQLite.delete(ServerInfoTable.class)
                .where(ServerInfoTable_Table.modulePackageName.is(moduleName))
                .async()
                .execute();
    }
}
