/*
 * Holds one row of the `server_info` table: a tag, three server URLs, and a TCP host and port.
 * ServerInfoTable_Adapter moves these fields to and from SQLite through the plain getters and
 * setters below.
 */
package com.cytavel.dbbundle.table.server;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ServerInfoTable extends BaseModel {

    /**
     * Same name as the table that ServerInfoTable_Adapter creates, inserts into and queries.
     */
    public static final String TABLE_NAME = "server_info";

    /**
     * Although marked deprecated, tag is the table's primary key: the adapter matches rows only by
     * this value in primaryConditionOf and rowExists.
     */
    @Deprecated
    private String tag;

    private String defaultServerUrl;

    private String apiServerUrl;

    private String authServerUrl;

    private String tcpServer;

    /**
     * A primitive int, so a NULL or absent column reads back as 0 rather than null.
     */
    private int tcpPort;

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
