package com.cytavel.atlas.business.push.model.entity;

/** The push service's click-report target: the gateway action to post and the user it concerns. */
public class NotifyService {

    private String action;
    private String userGuid;

    public String getAction() {
        return action;
    }

    public String getUserGuid() {
        return userGuid;
    }
}
