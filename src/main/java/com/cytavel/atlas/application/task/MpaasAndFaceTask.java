package com.cytavel.atlas.application.task;

import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.startup.task.Task;

/**
 * Sets up the mPaaS container (and the face check that runs in it) off the main thread. The home
 * page waits on the count-down it gives before it loads its tabs.
 */
public class MpaasAndFaceTask extends Task {

    private Runnable countDown;

    public MpaasAndFaceTask setCountDown(Runnable countDown) {
        this.countDown = countDown;
        return this;
    }

    @Override
    public void run() {
        try {
            BiFrostServiceManager.getBiFrostService().initMPaaS(mContext);
        } finally {
            if (countDown != null) {
                countDown.run();
            }
        }
    }
}
