package com.cytavel.atlas.application.task;

import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.HelloCacheConfig;
import com.cytavel.startup.task.Task;

/**
 * Opens the app's key-value cache (HelloCache) that modules keep their data spaces in.
 */
public class HelloCacheTask extends Task {

    @Override
    public void run() {
        HelloCache.INSTANCE.init(mContext, new HelloCacheConfig());
    }
}
