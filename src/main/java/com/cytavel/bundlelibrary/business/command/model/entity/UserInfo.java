/*
 * Plain mutable holder: each of the four string fields has a getter and a setter that stores the
 * value as given, with no check, so any field stays null until it is set.
 */
package com.cytavel.bundlelibrary.business.command.model.entity;

/** The logged-in user as stored after login: id, guid, phone and the session token. */
public class UserInfo {
    private String userId;
    private String guid;
    private String mobile;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
