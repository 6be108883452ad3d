/*
 * Holds one environment's server addresses as immutable values. The private constructor is reached
 * only through create, so every instance gets its four addresses from the caller and an empty H5
 * root, and the getters hand the stored values back.
 */
package com.cytavel.bundlelibrary.environment;

/**
 * One environment's default addresses: API server, TCP server and port, logging URL and the H5
 * root (empty unless given).
 */
public class EnvConfig {
    private final String serverUrl;
    private final String tcpServer;
    private final int tcpPort;
    private final String loggingUrl;
    private final String h5Root;

    private EnvConfig(String serverUrl, String tcpServer, int tcpPort, String loggingUrl, String h5Root) {
        this.serverUrl = serverUrl;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
        this.loggingUrl = loggingUrl;
        this.h5Root = h5Root;
    }

    /**
     * Callers give no H5 root here, which is why getH5Root returns an empty string for instances
     * made this way.
     */
    public static EnvConfig create(String serverUrl, String tcpServer, int tcpPort, String loggingUrl) {
        return new EnvConfig(serverUrl, tcpServer, tcpPort, loggingUrl, "");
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

    public String getH5Root() {
        return h5Root;
    }
}
