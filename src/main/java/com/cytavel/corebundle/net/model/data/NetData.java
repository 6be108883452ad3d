/*
 * Carries four strings through setters that each return this, so they chain. Nothing is checked,
 * and any field stays null until its setter is called.
 */
package com.cytavel.corebundle.net.model.data;

/** The signed-in user's data the socket connection carries. */
public class NetData {
    private String guid;
    private String clientId;
    private String token;
    private String key;

    public String getGuid() { return guid; }

    public NetData setGuid(String guid) { this.guid = guid; return this; }

    public String getClientId() { return clientId; }

    public NetData setClientId(String clientId) { this.clientId = clientId; return this; }

    public String getToken() { return token; }

    public NetData setToken(String token) { this.token = token; return this; }

    public String getKey() { return key; }

    public NetData setKey(String key) { this.key = key; return this; }
}
