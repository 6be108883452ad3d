/*
 * Keeps a static reference to the running application object, so any code can reach the Android
 * Context, the Resources and one shared AppComponent without passing them around. onCreate sets
 * that reference only after the base class's onCreate returns. Until then every static getter here
 * throws a NullPointerException.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.cytavel.hotfix.core.HelloApplicationLike;

/**
 * Application
 */
public class App extends HelloApplicationLike {

    public static final String NOTIFICATION_CHANNEL_ID = "hello_channel";

    private static App mApp;

    public static Context getAppContext() {
        return App.mApp.getApplication();
    }

    private AppComponent component;
    protected long startApp;

    /**
     * The component is created on the first call and reused on every later call.
     */
    public static AppComponent component() {
        if (App.mApp.component == null) {
            App.mApp.component = new AppComponent();
        }
        return App.mApp.component;
    }

    public static Resources getAppResources() {
        return App.mApp.getApplication().getResources();
    }

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        // This is taken before super.onCreate, so the recorded start time also covers the base
        // class's own startup work.
        startApp = System.currentTimeMillis();
        super.onCreate();
        mApp = this;
    }

}
