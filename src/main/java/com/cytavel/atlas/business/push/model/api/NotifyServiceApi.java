package com.cytavel.atlas.business.push.model.api;

import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Click report of a tapped push: the action is the one the push's metric info names, posted with
 * the user the push was sent to.
 */
public class NotifyServiceApi extends BaseApiModel {

    private String userGuid;

    public String getUserGuid() {
        return userGuid;
    }

    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }
}
