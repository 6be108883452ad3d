package com.cytavel.atlas.application.task;

import android.app.Application;

import com.cytavel.startup.task.MainTask;
import com.sankuai.waimai.router.Router;

/**
 * Builds the router's root handler (the app's generated route tables) during start-up, so the
 * first page opened by a link does not pay for it.
 */
public class HLRouterTask extends MainTask {

    private final Application application;

    public HLRouterTask(Application application) {
        this.application = application;
    }

    @Override
    public void run() {
        Router.getRootHandler(application);
    }
}
