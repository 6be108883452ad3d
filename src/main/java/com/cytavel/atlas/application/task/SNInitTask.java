package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * Sets up the survey (sinan) templates. The survey engine is not in the build yet, so this only tells the log.
 */
public class SNInitTask extends Task {

    public SNInitTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        HiLogger.i("SNInitTask", "survey engine not in this build");
    }
}
