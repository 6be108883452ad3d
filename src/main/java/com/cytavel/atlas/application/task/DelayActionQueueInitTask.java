package com.cytavel.atlas.application.task;

import com.cytavel.actionqueue.ActionQueue;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

/**
 * Queues the actions registered as {@link IActionUpdateConfiguration} services; they run once the
 * home page has finished loading.
 */
public class DelayActionQueueInitTask extends Task {

    @Override
    public void run() {
        ActionQueue.init(mContext, HelloRouter.getServices(IActionUpdateConfiguration.class));
    }
}
