package com.cytavel.atlas.application.task.asyn;

import com.cytavel.atlas.utils.ModuleHelper;
import com.cytavel.startup.task.MainTask;

/**
 * Starts the business modules (user, pet, ...) with the app's environment tag.
 */
public class ConstrictModuleTask extends MainTask {

    private final String envTag;

    public ConstrictModuleTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        ModuleHelper.INSTANCE.initModules(mContext, envTag);
    }
}
