package com.cytavel.userbundle.business.account.model.entity;

import java.io.Serializable;

/**
 * Part of a login reply that asks for an entity (identity) check first: the H5 page to open and the
 * token that page and the follow-up login carry.
 */
public class UserEntityVerify implements Serializable {
    private String authUrl;
    private String authToken;

    public String getAuthUrl() { return authUrl; }

    public void setAuthUrl(String authUrl) { this.authUrl = authUrl; }

    public String getAuthToken() { return authToken; }

    public void setAuthToken(String authToken) { this.authToken = authToken; }
}
