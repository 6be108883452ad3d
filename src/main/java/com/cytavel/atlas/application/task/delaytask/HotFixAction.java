package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.publicbundle.logger.Logger;

/**
 * After the home page loads: asks the hotfix SDK for a patch. The hotfix stand-in applies no patches, so this only tells the log.
 */
public class HotFixAction implements IActionPriority, IActionUpdateConfiguration {

    @Override
    public int priority() {
        return 3;
    }

    @Override
    public void asyncUpdateConfiguration(Context context) {
        Logger.debugWithTag("HotFixAction", "no patch to load");
    }
}
