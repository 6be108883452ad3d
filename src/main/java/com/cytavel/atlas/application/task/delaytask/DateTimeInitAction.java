package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;

/**
 * After the home page loads: the date/time settings step. Dates use the platform's own zone data, so this only tells the log.
 */
public class DateTimeInitAction implements IActionPriority, IActionUpdateConfiguration {

    @Override
    public int priority() {
        return 5;
    }

    @Override
    public void asyncUpdateConfiguration(Context context) {
        Logger.debugWithTag("DateTimeInitAction", "platform time zone data in use");
    }
}
