package com.cytavel.atlas.application.task;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.startup.task.Task;

/**
 * Date and time set-up at start. Dates are formatted with the platform's own zone data (DateTimeUtils), so nothing is loaded here; it tells the log.
 */
public class DateTimeInitTask extends Task {

    public DateTimeInitTask() {
    }

    @Override
    public void run() {
        HiLogger.i("DateTimeInitTask", "platform time zone data in use");
    }
}
