package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * Sets up the config-driven layout (tangram) settings. The build has no tangram engine: pages fall back to their A/B-driven layouts, so this only tells the log.
 */
public class TangramInitTask extends Task {

    public TangramInitTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        HiLogger.i("TangramInitTask", "no tangram engine in this build");
    }
}
