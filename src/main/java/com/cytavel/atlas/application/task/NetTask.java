package com.cytavel.atlas.application.task;

import com.cytavel.networking.http.core.Config;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets up the gateway networking once the app's environment is known.
 */
public class NetTask extends Task {

    private final boolean isRelease;

    public NetTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> result = new ArrayList<>();
        result.add(AppEnvironmentTask.class);
        return result;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        Config config = new Config();
        config.setDebug(!isRelease);
        Fetch.INSTANCE.init(mContext, config);
    }
}
