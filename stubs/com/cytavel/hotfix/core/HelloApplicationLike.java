// Stand-in for the hotfix (Tinker-style) SDK's ApplicationLike, which no registry serves:
// it holds the real Application and receives the attach and create calls that the shell forwards.
package com.cytavel.hotfix.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.hotfix.reporter.HelloTinkerReporters;

public class HelloApplicationLike {

    private final Application application;

    public HelloApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime,
                                Intent tinkerResultIntent) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        application.registerActivityLifecycleCallbacks(callback);
    }

    public void onBaseContextAttached(Context base) {
    }

    public void onCreate() {
    }

    /** The reporters the hotfix SDK would tell of patch loading; a subclass may supply its own. */
    protected HelloTinkerReporters getHelloTinkerReporters() {
        return new HelloTinkerReporters();
    }
}
