/*
 * Immutable set of one environment's default addresses, built only through create and read through
 * its getters.
 */
package com.cytavel.gateway.basic.environment;

/**
 * One environment's default addresses: API server, TCP server and port, logging URL.
 */
public class EnvConfig {
    private final String serverUrl;
    private final String tcpServer;
    private final int tcpPort;
    private final String loggingUrl;

    private EnvConfig(String serverUrl, String tcpServer, int tcpPort, String loggingUrl) {
        this.serverUrl = serverUrl;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
        this.loggingUrl = loggingUrl;
    }

    /**
     * Static factory over the private constructor. It stores the values as given and checks none,
     * so a null URL or port 0 comes back unchanged.
     */
    public static EnvConfig create(String serverUrl, String tcpServer, int tcpPort, String loggingUrl) {
        return new EnvConfig(serverUrl, tcpServer, tcpPort, loggingUrl);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getLoggingUrl() {
        return loggingUrl;
    }
}
