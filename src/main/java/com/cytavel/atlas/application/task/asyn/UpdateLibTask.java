/*
 * Initializes the app update library once networking is ready. run builds an AppUpdateConfig with
 * a Retrofit from Fetch and an IAppInfo backed by the location manager and the app channel, then
 * passes it to HelloAppUpdate. The Retrofit targets the update gateway for the given env tag and
 * enables encryption only in release builds.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.IAppInfo;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class UpdateLibTask extends Task {

    private boolean mIsRelease;
    private final String mEnvTag;

    /**
     * The release flag controls encryption and the env tag picks the gateway url; both are fixed
     * at construction.
     */
    public UpdateLibTask(boolean isRelease, String mEnvTag) {
        mIsRelease = isRelease;
        this.mEnvTag = mEnvTag;
    }

    @Override
    public void run() {
        AppUpdateConfig config = new AppUpdateConfig();
        config.setRetrofit(getRetrofit(mIsRelease, mEnvTag));
        config.setAppInfo(new IAppInfo() {
            @Override
            public String getCityGuid() {
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCityCode();
            }

            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getAdCode();
            }

            @Override
            public String getSourceId() {
                return AppUtils.getChannel(mContext);
            }

            @Override
            public String getSystemCode() {
                return "Mi2";
            }
        });
        HelloAppUpdate.INSTANCE.init(mContext, config);

    }

    private Retrofit getRetrofit(boolean isRelease, String mEnvTag) {
        return Fetch.createRetrofit(new NetworkingProvider() {
            @Override
            public String url() {
                // The url is computed on each call from the fixed pro value and the env tag.
                return HelloAppUpdate.INSTANCE.getGatewayUrl("pro", mEnvTag);
            }

            @Override
            public CryptoConfig customCryptoConfig() {
                NetworkingProvider.CryptoConfig config = new NetworkingProvider.CryptoConfig();
                config.setEncryptEnabled(isRelease);
                return config;
            }

            @Override
            public void onTestFailed() {
            }
        });
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public boolean needWait() {
        return true;
    }

}
