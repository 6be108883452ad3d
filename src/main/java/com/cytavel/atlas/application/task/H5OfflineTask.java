package com.cytavel.atlas.application.task;

import com.cytavel.h5offline.HBOffline;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.startup.task.Task;

/**
 * Sets up the offline H5 packages for the app's environment, under the app's package name, their
 * events tracked as the app's behaviour events.
 */
public class H5OfflineTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        OfflineConfig.Env env = "pro".equals(envTag) ? OfflineConfig.Env.PRO
                : "uat".equals(envTag) ? OfflineConfig.Env.UAT
                : "fat".equals(envTag) ? OfflineConfig.Env.FAT : OfflineConfig.Env.DEV;
        HBOffline.init(mContext, new OfflineConfig.Builder().setEnv(env).setDebug(!isRelease)
                .setAppId(mContext.getPackageName())
                .setEventTracker((name, properties) -> HiUBT.getInstance().trackEvent(name, "h5offline", properties))
                .build());
    }
}
