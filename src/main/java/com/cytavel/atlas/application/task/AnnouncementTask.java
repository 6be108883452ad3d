package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * Readies the announcement notices of the user's city. The announcement request is not in the build yet, so this only tells the log.
 */
public class AnnouncementTask extends Task {

    public AnnouncementTask(Application application) {
    }

    @Override
    public void run() {
        HiLogger.i("AnnouncementTask", "announcements not in this build");
    }
}
