package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.logger.HelloLogExtension;
import com.cytavel.startup.task.Task;

/**
 * Sets up logging: debug output outside release builds, and the log files of the log module.
 */
public class LogTask extends Task {

    private final boolean isRelease;

    public LogTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        HiLogger.setDebug(!isRelease);
        HelloLogExtension.INSTANCE.init(isRelease ? "pro" : "dev", mContext);
    }
}
