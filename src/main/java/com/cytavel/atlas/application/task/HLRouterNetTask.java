package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * Idle-time router step: the route tables are all built in (no remote route table in this build), so this only tells the log.
 */
public class HLRouterNetTask extends Task {

    public HLRouterNetTask(String envTag) {
    }

    @Override
    public void run() {
        HiLogger.i("HLRouterNetTask", "route tables are built in");
    }
}
