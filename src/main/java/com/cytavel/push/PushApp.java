package com.cytavel.push;

import android.app.Application;

import com.cytavel.push.config.PushChannelConfig;

/** Starts the app's push: keeps the application, creates the makers' channels, notes Huawei push support. */
public final class PushApp {
    private static Application application;
    private static boolean hwSupported;

    private PushApp() {
    }

    public static void init(Application app) {
        application = app;
        PushChannelConfig.getInstance().attach(app);
    }

    public static Application getApplication() {
        return application;
    }

    public static void setHwSupported(boolean supported) {
        hwSupported = supported;
    }

    public static boolean isHwSupported() {
        return hwSupported;
    }
}
