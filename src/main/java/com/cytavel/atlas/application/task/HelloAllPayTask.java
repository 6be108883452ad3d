package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * Sets up the aggregated payment SDK. It is not in the build yet (pay part), so this only tells the log.
 */
public class HelloAllPayTask extends Task {

    public HelloAllPayTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        HiLogger.i("HelloAllPayTask", "payment SDK not in this build");
    }
}
