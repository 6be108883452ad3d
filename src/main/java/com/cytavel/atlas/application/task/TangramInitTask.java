package com.cytavel.atlas.application.task;

import com.cytavel.library.lego.LegoConfigKt;
import com.cytavel.library.lego.engine.HostInitializer;
import com.cytavel.magiccube.v2.configs.MagicCube;
import com.cytavel.magiccube.v2.configs.MagicStarer;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.task.Task;

/**
 * Starts the app's dynamic card engine (MagicCube), so that card styles can be preloaded and shown.
 */
public class TangramInitTask extends Task {

    private final boolean isRelease;

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        MagicCube.INSTANCE.doInit(new MagicStarer.Builder().withEnabled(true)
                .withRouter(url -> HelloRouter.open(mContext, url)).build(mContext));
        // the lego card engine: cards by module key from the router, links through the router
        LegoConfigKt.setInitializer(new HostInitializer(!isRelease));
    }
}
