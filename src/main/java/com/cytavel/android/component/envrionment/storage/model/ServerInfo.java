/*
 * Holds one module's server addresses for one environment tag. The constructor sets only module
 * name and tag, so the URLs and TCP host stay null and the port 0 until set.
 */
package com.cytavel.android.component.envrionment.storage.model;

/** The server addresses of one module in one environment (tag). */
public class ServerInfo {
    private String modulePackageName;
    private String tag;
    private String defaultServerUrl;
    private String apiServerUrl;
    private String authServerUrl;
    private String tcpServer;
    /**
     * The port stays 0 when never set, because an int has no null.
     */
    private int tcpPort;

    public ServerInfo(String modulePackageName, String tag) {
        this.modulePackageName = modulePackageName;
        this.tag = tag;
    }

    public String getModulePackageName() { return modulePackageName; }

    /**
     * Changing module name or tag changes which module and environment this record stands for.
     */
    public void setModulePackageName(String modulePackageName) { this.modulePackageName = modulePackageName; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public String getDefaultServerUrl() { return defaultServerUrl; }

    public void setDefaultServerUrl(String defaultServerUrl) { this.defaultServerUrl = defaultServerUrl; }

    public String getApiServerUrl() { return apiServerUrl; }

    public void setApiServerUrl(String apiServerUrl) { this.apiServerUrl = apiServerUrl; }

    public String getAuthServerUrl() { return authServerUrl; }

    public void setAuthServerUrl(String authServerUrl) { this.authServerUrl = authServerUrl; }

    public String getTcpServer() { return tcpServer; }

    public void setTcpServer(String tcpServer) { this.tcpServer = tcpServer; }

    public int getTcpPort() { return tcpPort; }

    public void setTcpPort(int tcpPort) { this.tcpPort = tcpPort; }
}
