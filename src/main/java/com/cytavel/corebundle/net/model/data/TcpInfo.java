/*
 * Holds a host and port. Its setters return void, so unlike InitData they cannot be chained; the
 * port stays 0 until set.
 */
package com.cytavel.corebundle.net.model.data;

/** The socket server address. */
public class TcpInfo {
    private String tcpServer;
    private int tcpPort;

    public String getTcpServer() { return tcpServer; }

    public void setTcpServer(String tcpServer) { this.tcpServer = tcpServer; }

    public int getTcpPort() { return tcpPort; }

    public void setTcpPort(int tcpPort) { this.tcpPort = tcpPort; }
}
