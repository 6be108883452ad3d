package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * The live player's SDK licence step. The build carries no live SDK of its own (the players stand
 * in for it and need no licence), so this only tells the log.
 */
public class V2TXLiveTask extends Task {

    @Override
    public void run() {
        HiLogger.i("V2TXLiveTask", "live SDK: no licence to set");
    }
}
