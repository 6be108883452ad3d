package com.cheyaoshi.cknetworking.data;

/**
 * Stands in for the legacy CKNetworking SDK's connection settings (not served): ready once a
 * client id and a TCP host are known.
 */
public final class ConnectionInfo {
    private static final ConnectionInfo INSTANCE = new ConnectionInfo();

    String clientId;
    String tcpServer;
    int tcpPort;

    public static ConnectionInfo getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return clientId != null && !clientId.isEmpty() && tcpServer != null && !tcpServer.isEmpty() && tcpPort > 0;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setTcp(String server, int port) {
        this.tcpServer = server;
        this.tcpPort = port;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }
}
