package com.hello.pet;

import android.app.Application;
import android.content.Intent;

import com.cytavel.atlas.application.CytaVelApp;

/**
 * The app's concrete application logic: the shell's CytaVelApp with the environment the build
 * runs against.
 */
public class PetApp extends CytaVelApp {

    /** The release environment; its gateway addresses are what the app's server-info settings say. */
    static final String ENV_TAG = "pro";

    public PetApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    protected String initEnv() {
        return ENV_TAG;
    }
}
