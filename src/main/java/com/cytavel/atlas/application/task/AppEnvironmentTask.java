/*
 * Sets the app-wide environment from envTag once DatabaseTask has run. First it turns off
 * EnvConfig, then it passes the same tag to both the new component and the gateway environment
 * manager.
 */
package com.cytavel.atlas.application.task;

import com.cytavel.android.component.envrionment.config.EnvConfig;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

public class AppEnvironmentTask extends MainTask {

    private String envTag;

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(DatabaseTask.class);
        return result;
    }

    public AppEnvironmentTask(String envTag){
        this.envTag = envTag;
    }

    @Override
    public void run() {
        initAppEnvironment();
    }

    private void initAppEnvironment() {
        // EnvConfig is switched off before the component is initialized. Any Throwable from that
        // step is printed and does not stop the init.
        initStartupOpt();
        AppNewComponent.getInstance().init(envTag, mContext.getPackageName());
        // The gateway receives the same tag as the component, so both resolve the same
        // environment.
        EnvironmentManger.getInstance().setEnvironment(envTag);
    }

    private void initStartupOpt() {
        try {
            EnvConfig.enabled = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
