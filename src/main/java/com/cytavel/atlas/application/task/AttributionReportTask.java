package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;
import com.hello.pet.livefeed.attribution.AttributionTask;
import com.pet.business.utils.MainPageSpUtilKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the install's attribution (AttributionTask, through the gateway) on the first start
 * after install; the home page's first-install flag is cleared once it is sent.
 */
public class AttributionReportTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(NetTask.class);
        return result;
    }

    @Override
    public void run() {
        if (MainPageSpUtilKt.isFirstInstallLaunch(mContext)) {
            new AttributionTask().collect(mContext);
            MainPageSpUtilKt.markFirstInstallLaunch(mContext);
        }
    }
}
