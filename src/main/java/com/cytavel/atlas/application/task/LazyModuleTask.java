package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.atlas.utils.ModuleHelper;
import com.cytavel.startup.task.Task;

/**
 * When the app is idle, starts the business modules if the start-up did not (they start once).
 */
public class LazyModuleTask extends Task {

    private final Application application;

    public LazyModuleTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        ModuleHelper.INSTANCE.initModules(application, null);
    }
}
