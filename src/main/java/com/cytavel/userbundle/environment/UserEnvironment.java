package com.cytavel.userbundle.environment;

import com.cytavel.gateway.enviroment.platform.UserPlatEnvironment;

/** The user module's servers: the platform user environment of the current tag. */
public class UserEnvironment extends UserPlatEnvironment {

    public UserEnvironment(String tag) {
        super(tag);
    }

    public String getServerUrl() {
        return getApiServerUrl();
    }

    /** The test-network hook: re-reads the stored server settings. */
    public void onTestNetCallback() {
        reloadServerInfo();
    }
}
