/*
 * Base for user-bundle API requests. It fills in the user environment's server URL when none is
 * given, tags each request with system code 62, and forwards test-network callbacks to the user
 * environment.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.corebundle.net.model.api.ApiRequest;
import com.cytavel.userbundle.environment.UserComponent;

public abstract class UserApiRequest<Data> extends ApiRequest<Data> {
    public UserApiRequest(String action) {
        this(action, UserComponent.getInstance().getUserEnvironment().getServerUrl());
    }

    public UserApiRequest(String action, String rootUrl) {
        super(action, rootUrl);
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        UserComponent.getInstance().getUserEnvironment().onTestNetCallback();
    }
}
