package com.cytavel.userbundle.environment;

import com.cytavel.gateway.enviroment.platform.UserPlatEnvironment;
import com.cytavel.networking.http.core.Fetch;

/** The user module's servers: the platform user environment of the current tag. */
public class UserEnvironment extends UserPlatEnvironment {

    public UserEnvironment(String tag) {
        super(tag);
    }

    public String getServerUrl() {
        return getApiServerUrl();
    }

    /** Whether requests to these servers are encrypted: the app's networking setting (off before it is set). */
    public boolean isEncrypt() {
        try {
            return Fetch.INSTANCE.getConfig().getCryptoEnabled();
        } catch (RuntimeException notInitialized) {
            return false;
        }
    }

    /** The test-network hook: re-reads the stored server settings. */
    public void onTestNetCallback() {
        reloadServerInfo();
    }
}
