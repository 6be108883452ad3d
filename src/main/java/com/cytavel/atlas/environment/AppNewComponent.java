package com.cytavel.atlas.environment;

import com.cytavel.gateway.EnvironmentManger;

/**
 * The app shell's environment: its server and H5 settings for the env tag the app starts with.
 */
public class AppNewComponent {

    private static final AppNewComponent INSTANCE = new AppNewComponent();

    private AppEnvironment appEnvironment;

    public static AppNewComponent getInstance() {
        return INSTANCE;
    }

    public void init(String envTag, String packageName) {
        appEnvironment = new AppEnvironment(packageName, envTag);
    }

    public AppEnvironment getAppEnvironment() {
        return appEnvironment;
    }

    /** The app-wide environment tag (its name is the tag, e.g. "pro"). */
    public EnvironmentManger getEnvironment() {
        return EnvironmentManger.getInstance();
    }
}
