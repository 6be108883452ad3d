package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.startup.task.Task;

/**
 * Gives the A/B test client the application it reads and stores its experiments with.
 */
public class AbTestTask extends Task {

    private final Application application;

    public AbTestTask(Application application, boolean isRelease, String envTag) {
        this.application = application;
    }

    @Override
    public void run() {
        CytaVelAbTest.getInstance().init(application);
    }
}
