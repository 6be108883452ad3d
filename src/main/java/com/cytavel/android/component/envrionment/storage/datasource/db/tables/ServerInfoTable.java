/*
 * Row model for the server_info table, with one row per module and tag pair. It extends DBFlow's
 * BaseModel, so save() and exists() on an instance go through ServerInfoTable_Adapter, and
 * ServerInfoTable_Table names its columns for queries.
 */
package com.cytavel.android.component.envrionment.storage.datasource.db.tables;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ServerInfoTable extends BaseModel {

    /**
     * The adapter's SQL writes "server_info" on its own, so changing this constant alone does not
     * rename the table.
     */
    public static final String TABLE_NAME = "server_info";
    /**
     * Together with tag, this forms the composite primary key declared in the adapter's creation
     * query.
     */
    private String modulePackageName;
    private String tag;
    private String defaultServerUrl;
    private String apiServerUrl;
    private String authServerUrl;
    private String tcpServer;
    /**
     * A primitive, so it is never null; a missing database value is read back as 0.
     */
    private int tcpPort;

    public String getModulePackageName() {
        return modulePackageName;
    }

    public void setModulePackageName(String modulePackageName) {
        this.modulePackageName = modulePackageName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDefaultServerUrl() {
        return defaultServerUrl;
    }

    public void setDefaultServerUrl(String defaultServerUrl) {
        this.defaultServerUrl = defaultServerUrl;
    }

    public String getApiServerUrl() {
        return apiServerUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        this.apiServerUrl = apiServerUrl;
    }

    public String getAuthServerUrl() {
        return authServerUrl;
    }

    public void setAuthServerUrl(String authServerUrl) {
        this.authServerUrl = authServerUrl;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public void setTcpServer(String tcpServer) {
        this.tcpServer = tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public void setTcpPort(int tcpPort) {
        this.tcpPort = tcpPort;
    }
}
