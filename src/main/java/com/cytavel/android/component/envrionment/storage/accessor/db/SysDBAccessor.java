package com.cytavel.android.component.envrionment.storage.accessor.db;

import com.cytavel.android.component.envrionment.storage.model.ServerInfo;

/** Stored server info of the environments, by module and tag. */
public interface SysDBAccessor {
    ServerInfo queryServerInfo(String moduleName, String tag);

    void saveServerInfo(ServerInfo env);

    void deleteAllServerInfo();

    void deleteServerInfo(String moduleName);
}
