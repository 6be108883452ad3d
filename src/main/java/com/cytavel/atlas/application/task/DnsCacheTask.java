package com.cytavel.atlas.application.task;

import com.cytavel.httpdns.cache.BeaconConfig;
import com.cytavel.httpdns.cache.BeaconDiskHelper;
import com.cytavel.startup.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the HTTP DNS cache its file and loads the hosts resolved in earlier runs, after the dns
 * database is set up.
 */
public class DnsCacheTask extends Task {

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(DatabaseTask.class);
        return result;
    }

    @Override
    public void run() {
        BeaconConfig.setCacheFilePath(new File(mContext.getFilesDir(), "httpdns_cache.json").getAbsolutePath());
        BeaconDiskHelper diskHelper = BeaconConfig.getDiskHelper();
        if (diskHelper != null) {
            diskHelper.getCacheMap();
        }
    }
}
