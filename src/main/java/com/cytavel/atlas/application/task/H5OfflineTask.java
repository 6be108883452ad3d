package com.cytavel.atlas.application.task;

import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.h5offline.HBOffline;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.startup.task.Task;

import java.util.Collections;
import java.util.List;

/**
 * Sets up the offline H5 packages for the app's environment, under the app's package name, their
 * package list asked of the environment's platform gateway, their events tracked as the app's
 * behaviour events.
 */
public class H5OfflineTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(AppEnvironmentTask.class);
    }

    @Override
    public void run() {
        OfflineConfig.Env env = "pro".equals(envTag) ? OfflineConfig.Env.PRO
                : "uat".equals(envTag) ? OfflineConfig.Env.UAT
                : "fat".equals(envTag) ? OfflineConfig.Env.FAT : OfflineConfig.Env.DEV;
        HBOffline.init(mContext, new OfflineConfig.Builder().setEnv(env).setDebug(!isRelease)
                .setAppId(mContext.getPackageName())
                .setApiUrl(EnvironmentManger.getInstance().bizEnvironment(BizTypeEnum.PLATFORM.getBizType()).getUrl())
                .setEventTracker((name, properties) -> HiUBT.getInstance().trackEvent(name, "h5offline", properties))
                .build());
    }
}
