package com.cytavel.networking.http.core;

/**
 * Base of every gateway request body. The action comes from the class's {@link ActionValue} and
 * may be replaced with {@link #setAction(String)}; the request's own fields are posted beside it.
 */
public class BaseApiModel {
    private String action;
    private String clientId;
    private String token;
    private String ticket;

    public BaseApiModel() {
        ActionValue value = getClass().getAnnotation(ActionValue.class);
        if (value != null) {
            action = value.value();
        }
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The session a request carries itself (the gateway body adds the logged-in token otherwise). */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
