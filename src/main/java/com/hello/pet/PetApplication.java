package com.hello.pet;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.cytavel.atlas.application.App;

/**
 * The manifest's Application: a short shell that creates the app's own Application logic
 * (PetApp, the shell's CytaVelApp) through its hotfix ApplicationLike parent and forwards attach
 * and create to it.
 */
public class PetApplication extends Application {

    private App app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = new PetApp(this, 0, false, SystemClock.elapsedRealtime(), System.currentTimeMillis(), null);
        app.onBaseContextAttached(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app.onCreate();
    }
}
