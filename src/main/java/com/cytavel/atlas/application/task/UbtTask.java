package com.cytavel.atlas.application.task;

import com.cytavel.hiubt.AppListUBT;
import com.cytavel.startup.task.Task;

/**
 * Sets up behaviour tracking: the installed-app-list reporter whose switch the start-up report
 * action reads later.
 */
public class UbtTask extends Task {

    public UbtTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
        AppListUBT.init(mContext);
    }
}
