/*
 * Initializes device info collection at high priority after LogTask, and logs the advertising id
 * through HiLogger when the init callback supplies one.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoTask extends Task  implements ITaskPriority {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> classes = new ArrayList<>();
        classes.add(LogTask.class);
        return classes;
    }

    @Override
    public void run() {
        // Any Throwable from init, errors included, is printed and swallowed so that startup goes
        // on.
        try {
            DeviceInfoUtil.INSTANCE.init(mContext, adId -> {
                if (adId != null) {
                    HiLogger.log(adId);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }
}
