/*
 * Login-required counterpart of the user API request. It always targets the user environment's
 * server URL, sets system code 62, and routes test-network callbacks to the user environment.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.userbundle.environment.UserComponent;

public abstract class UserMustLoginApiRequest<Data> extends MustLoginApiRequest<Data> {
    public static final String TAG = "BikeMustLoginApiRequest";

    public UserMustLoginApiRequest(String action) {
        super(action, UserComponent.getInstance().getUserEnvironment().getServerUrl());
        setSystemCode("62");
    }

    @Override
    public void textNetCallback(Context context) {
        UserComponent.getInstance().getUserEnvironment().onTestNetCallback();
    }
}
