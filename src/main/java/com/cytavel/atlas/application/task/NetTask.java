/*
 * Configures the shared gateway client (Fetch) after AppEnvironmentTask, with debug output tied to
 * the build type and an auth provider that looks up the stored login and device id each time it is
 * asked, not once at start-up. AnnouncementTask, AttributionReportTask, SNInitTask and SocketTask
 * list this task as a prerequisite.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.networking.http.core.AuthInfoProvider;
import com.cytavel.networking.http.core.Config;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the gateway networking once the app's environment is known; every request carries the
 * signed-in user's token and ids from the stored login.
 */
public class NetTask extends Task {

    private final boolean isRelease;

    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        // AppEnvironmentTask is the only prerequisite declared.
        result.add(AppEnvironmentTask.class);
        return result;
    }

    @Override
    public boolean needWait() {
        // Always true, unlike HelloThirdPartyAuthTask, whose waiting can be switched off.
        return true;
    }

    @Override
    public void run() {
        Config config = new Config();
        // Debug is on in every non-release build.
        config.setDebug(!isRelease);
        config.setAuthInfoProvider(new AuthInfoProvider() {
            @Override
            public String getToken() {
                String token = DBAccessor.getInstance().getUserAccessor().getToken();
                // A missing value becomes an empty string, so the provider never returns null; the
                // user id and device id use the same fallback.
                return token == null ? "" : token;
            }

            @Override
            public String getUserId() {
                String id = DBAccessor.getInstance().getUserAccessor().getUserId();
                return id == null ? "" : id;
            }

            @Override
            public String getDeviceId() {
                String id = SystemUtils.getDeviceId(mContext);
                return id == null ? "" : id;
            }
        });
        Fetch.INSTANCE.init(mContext, config);
    }
}
